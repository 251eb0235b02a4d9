/*
 * Supplies data for the evidence list screen: it builds the dropdown filter options, compares
 * filter selections, and loads paged lists from two remote APIs. The QZ query sends the type and
 * status filters to ForensicsApi, while the CZ query sends only paging to EvidenceApi. Each query
 * wraps every returned record in its list-item VO as a MultiItemEntity, so one adapter can show
 * either kind. Delete and confirmation-URL requests pass straight through to a shared
 * BaseEvidenceRepo. Apart from its lazily created API proxies, the class keeps no state between
 * calls.
 */
package cn.dralatia.filoink.evis_module.evis

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.baselib.dto.forensics.EvidenceStatus
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.baselib.http.service.ForensicsApi
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.DropDownGridItem
import cn.dralatia.filoink.evis_module.evis.vo.EvidenceCZListItemVO
import cn.dralatia.filoink.evis_module.evis.vo.EvidenceQZListItemVO
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo

import com.chad.library.adapter.base.entity.MultiItemEntity

import io.reactivex.Observable

class EvidenceRepo {
    /**
     * These keys tag each grid group. Their text matches the FilterVO property names, which lets a
     * selection be routed back to the right list.
     */
    companion object {
        const val STATUS_LIST = "statusList"
        const val TYPE_LIST = "typeList"
    }

    /**
     * Lazy, so each API proxy is requested from QuClient on first use rather than when the repo is
     * built.
     */
    private val forensicsApi by lazy {
        QuClient.INSTANCE.provideApi(ForensicsApi::class.java)
    }

    private val evidenceApi by lazy {
        QuClient.INSTANCE.provideApi(EvidenceApi::class.java)
    }
    /**
     * Serves deleteEvidence and getConfirmationUrl for both pager types.
     */
    private val evidenceBaseRepo = BaseEvidenceRepo()

    /**
     * Returns a type group with six options and a status group with three. Each option is
     * pre-checked only when its code is in the matching argument, so passing the current FilterVO
     * lists restores the user's selections. For example, typeList = [ForensicsType.Video.type]
     * checks only the video option, and empty lists check nothing.
     */
    fun getQZFilterBarData(statusList: List<Int>, typeList: List<Int>): List<FilterBarView.VO> {
        return listOf(
            FilterBarView.VO(
                desc = "取证类型",
                data = DropDownGridItem.GridFilterVO(
                    "取证类型",
                    TYPE_LIST,
                    listOf(
                        DropDownGridItem.SubItemVO(
                            typeList.contains(ForensicsType.Audio.type),
                            "录音取证",
                            ForensicsType.Audio.type
                        ),
                        DropDownGridItem.SubItemVO(
                            typeList.contains(ForensicsType.Video.type),
                            "录像取证",
                            ForensicsType.Video.type
                        ),
                        DropDownGridItem.SubItemVO(
                            typeList.contains(ForensicsType.Photo.type),
                            "拍照取证",
                            ForensicsType.Photo.type
                        ),
                        DropDownGridItem.SubItemVO(
                            typeList.contains(ForensicsType.Screen.type),
                            "录屏取证",
                            ForensicsType.Screen.type
                        ),
                        DropDownGridItem.SubItemVO(
                            typeList.contains(ForensicsType.Web.type),
                            "网页取证",
                            ForensicsType.Web.type
                        ),
                        DropDownGridItem.SubItemVO(
                            typeList.contains(ForensicsType.Process.type),
                            "过程取证",
                            ForensicsType.Process.type
                        ),
                    )
                )
            ),
            FilterBarView.VO(
                desc = "取证状态",
                data = DropDownGridItem.GridFilterVO(
                    "取证状态",
                    STATUS_LIST,
                    listOf(
                        DropDownGridItem.SubItemVO(
                            statusList.contains(EvidenceStatus.SUCCEED.status),
                            "取证成功",
                            EvidenceStatus.SUCCEED.status
                        ),
                        DropDownGridItem.SubItemVO(
                            statusList.contains(EvidenceStatus.FAIL.status),
                            "取证失败",
                            EvidenceStatus.FAIL.status
                        ),
                        DropDownGridItem.SubItemVO(
                            statusList.contains(EvidenceStatus.ING.status),
                            "取证中",
                            EvidenceStatus.ING.status
                        )
                    )
                )
            )
        )
    }


    /**
     * Compares the two selections as sets, so order and repeats are ignored. For example, [1, 2]
     * against [2, 1, 1] is the same, but [1] against [1, 2] differs because the old list lacks 2.
     */
    fun isFilterSame(
        oldStatusList: List<Int>,
        oldTypeList: List<Int>,
        statusList: List<Int>,
        typeList: List<Int>
    ): Boolean {
        // Both containsAll checks are needed, because a one-way check would treat a subset as
        // equal.
        if (!(oldTypeList.containsAll(typeList) && typeList.containsAll(oldTypeList))) {
            return false
        }
        if (!(oldStatusList.containsAll(statusList) && statusList.containsAll(oldStatusList))) {
            return false
        }
        return true
    }


    /**
     * The filter lists are passed through as given, so an empty list reaches the API unchanged.
     */
    fun queryQZEvidenceList(
        typeList: List<Int>,
        statusList: List<Int>,
        pageNo: Int,
        pageSize: Int
    ): Observable<List<MultiItemEntity>> {

        // Call order matters: handle runs on the raw response, and subscribeOnIO is applied before
        // mapping.
        return forensicsApi.getForensicsList(typeList, statusList,pageNo, pageSize)
            .handle()
            .subscribeOnIO()
            .map {
                // A null records field becomes an empty list, so the next map never sees null and
                // an empty page shows no rows.
                it.records ?: emptyList()
            }
            .map {
                // Wraps every record in its own list-item VO, keeping the server's order.
                it.map { item -> EvidenceQZListItemVO(item) }
            }
    }

    /**
     * Pages through EvidenceApi.list with no filter arguments, so the filter bar has no effect on
     * this list.
     */
    fun queryCZEvidenceList(
        pageNo: Int,
        pageSize: Int
    ): Observable<List<MultiItemEntity>> {

        return evidenceApi.list(pageNo, pageSize)
            .handle()
            .subscribeOnIO()
            .map {
                (it.records ?: emptyList()).map { item -> EvidenceCZListItemVO(item) }
            }
    }

    /**
     * Delegates directly, passing the pager type so the shared repo can pick the matching
     * endpoint.
     */
    fun deleteEvidence(evidenceId: Long, pagerType: EvidencePagerType): Observable<Any> {
        return evidenceBaseRepo.deleteEvidence(evidenceId, pagerType)
    }

    /**
     * Delegates directly; the Observable emits the URL string that EvidenceListState.certUrl
     * holds.
     */
    fun getConfirmationUrl(evidenceId: Long, pagerType: EvidencePagerType): Observable<String> {
        return evidenceBaseRepo.getConfirmationUrl(evidenceId, pagerType)
    }
}
