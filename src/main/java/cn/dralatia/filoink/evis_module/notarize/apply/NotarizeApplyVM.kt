/*
 * Holds the state for a notarization application screen and fills it in two steps. initBaseInfo
 * saves the evidence id and pager type, fetches the notarization info on the IO scheduler and
 * turns the result into a list of display rows. submit then reads the saved id and type and sends
 * the notarize request. Both results come back through execute into copies of the state, so
 * initBaseInfo must run before submit can send anything.
 */
package cn.dralatia.filoink.evis_module.notarize.apply

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.format
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.EvidenceType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.baselib.dto.evidence.EvidenceNotarizeVO
import cn.dralatia.filoink.baselib.dto.evidence.NotarizeEvidenceDTO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.notarize.NotarizeItemProvider
import cn.dralatia.filoink.evis_module.notarize.NotarizeType
import cn.dralatia.filoink.evis_module.notarize.SpaceProvider
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo
import com.airbnb.mvrx.Success
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.entity.MultiItemEntity

class NotarizeApplyVM(state: NotarizeApplyState) : BaseViewModel<NotarizeApplyState>(state) {

    private val api by lazy {
        QuClient.INSTANCE.provideApi(EvidenceApi::class.java)
    }

    private val baseEvidenceRepo: BaseEvidenceRepo = BaseEvidenceRepo()

    /**
     * Sends nothing while id or type is still null. notarizeReq follows every async state of the
     * request, but step only moves to 1 on Success and otherwise keeps its current value.
     */
    fun submit() {
        withState { state ->
            val id = state.id
            val type = state.type
            if (id != null && type != null) {
                baseEvidenceRepo.notarize(id, type).execute {
                    copy(
                        notarizeReq = it,
                        step = if (it is Success) 1 else step
                    )
                }
            }
        }
    }

    fun initBaseInfo(id: Long, pagerType: EvidencePagerType) {
        // id and type are saved before the fetch starts, so a later submit has them even if the
        // info request fails.
        setState { copy(id = id, type = pagerType) }
        api.getNotarizeInfo(NotarizeEvidenceDTO(id, pagerType.type))
            .subscribeOnIO()
            .handle()
            .execute {
                // While the request is loading or after it fails, the previous rows are kept, so
                // the list is not cleared.
                copy(data = if (it is Success) map2List(pagerType, it()) else data)
            }
    }

    /**
     * Builds the rows in display order: a 17dp divider, then label and value rows. Only
     * EVIDENCE_CZ uses the "存证" prefix and every other pager type gets "取证", so EVIDENCE_CZ shows
     * "存证名称" and "存证类型".
     */
    private fun map2List(pagerType: EvidencePagerType, notarizeInfo: EvidenceNotarizeVO): List<MultiItemEntity> {
        val typeText = when (pagerType) {
            EvidencePagerType.EVIDENCE_CZ -> "存证"
            else -> "取证"
        }
        return listOf(
            SpaceProvider.Item(NotarizeType.TYPE_DIVIDER, ConvertUtils.dp2px(17f)),
            NotarizeItemProvider.Item("公证服务提供方", notarizeInfo.notarizeProvider),
            NotarizeItemProvider.Item("证据ID", notarizeInfo.evidenceCode),
            NotarizeItemProvider.Item("${typeText}名称", notarizeInfo.name),
            NotarizeItemProvider.Item(
                "${typeText}类型",
                when (pagerType) {
                    // The numeric type is resolved with EvidenceType or ForensicsType, matching
                    // the prefix chosen above.
                    EvidencePagerType.EVIDENCE_CZ -> EvidenceType.mapper(notarizeInfo.type).desc
                    else -> ForensicsType.mapper(notarizeInfo.type).desc
                }
            ),
            NotarizeItemProvider.Item("上链时间", notarizeInfo.upChainTime.format("yyyy-MM-dd HH:mm:ss")),
            NotarizeItemProvider.Item("预估费用", notarizeInfo.estimatedExpenses, false)
        )
    }

}
