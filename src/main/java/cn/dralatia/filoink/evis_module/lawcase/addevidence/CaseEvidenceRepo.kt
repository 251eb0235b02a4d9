/*
 * Fetches one page of succeeded forensic evidence records and wraps each record in a list item
 * view object, emitted through an RxJava Observable.
 */
package cn.dralatia.filoink.evis_module.lawcase.addevidence

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.forensics.EvidenceStatus
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.ForensicsApi
import cn.dralatia.filoink.evis_module.lawcase.BaseCaseRepo
import cn.dralatia.filoink.evis_module.lawcase.addevidence.items.CaseEvidenceListItem
import io.reactivex.Observable

class CaseEvidenceRepo : BaseCaseRepo() {
    private val evidenceApi = QuClient.INSTANCE.provideApi(ForensicsApi::class.java)

    fun getDate(pageIndex: Int, pageSize: Int): Observable<List<CaseEvidenceListItem.VO>> {

        // The type list is empty, so only the status filter narrows the results; the request
        // subscribes on the IO scheduler and passes through handle() before its records are read.
        return evidenceApi.getForensicsList(
            type = emptyList(),
            statusList = listOf(EvidenceStatus.SUCCEED.status),
            pageNo = pageIndex,
            pageSize = pageSize
        ).subscribeOnIO().handle()
            .map {
                it.records
            }.map { data ->
                data.map {
                    CaseEvidenceListItem.VO(data = it)
                }
            }
    }
}
