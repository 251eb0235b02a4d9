/*
 * Supplies the data behind a law-case detail screen. It fetches the case detail, head info and
 * paged evidence records through caseApi, inherited from BaseCaseRepo, and turns a case into a
 * flat list of card rows. The companion builds the tab page creators and their matching tab
 * titles. Both check the same DETAIL authority, so the evidence tab is always present and the
 * details tab is added only when that authority is granted, which keeps the page count and the
 * title count equal.
 */
package cn.dralatia.filoink.evis_module.lawcase.detail

import androidx.fragment.app.Fragment
import cn.dralatia.android.utillib.format
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.baselib.dto.constants.CaseAuthority
import cn.dralatia.filoink.baselib.dto.lawcase.CaseDetailVO
import cn.dralatia.filoink.baselib.dto.lawcase.CaseHeadInfoVO
import cn.dralatia.filoink.baselib.dto.lawcase.CodeValueVO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.evis_module.lawcase.BaseCaseRepo
import cn.dralatia.filoink.evis_module.lawcase.detail.listitem.LawCaseCreateTimeItem
import cn.dralatia.filoink.evis_module.lawcase.detail.listitem.LawCaseEvidenceListItem
import cn.dralatia.filoink.evis_module.lawcase.detail.listitem.LawCaseSubItem
import cn.dralatia.filoink.evis_module.lawcase.detail.tabs.LawCaseContentFrag
import cn.dralatia.filoink.evis_module.lawcase.detail.tabs.LawCaseEvidenceListFrag
import cn.dralatia.filoink.widget.indicator.CommonIndicatorAdapter
import cn.dralatia.filoink.widget.viewpager2.FragmentCreator
import io.reactivex.Observable

class LawCaseRepo : BaseCaseRepo() {
    //获取案件详情
    fun getCaseDetail(cId: Long): Observable<CaseDetailVO> {
        return caseApi.getCaseDetail(cId).map { it.data }
    }

    /**
     * Rows run top to bottom: a rounded top corner, the creation time, the field rows, a rounded
     * bottom corner, then a 40-high transparent spacer. Null fields become empty strings, so the
     * list always has the same 14 entries; a null createTime gives an empty time text. The last
     * argument is true for description, party, dispute type, court and the first row of each
     * person group, and false for the phone, address and company rows that follow.
     */
    fun getCaseItemsList(aCase: CaseDetailVO): List<Any> {
        val listOf = listOf(
            CardCornerItem.VO(18F, isTop = true, marginStart = 0f, marginEnd = 0f),
            LawCaseCreateTimeItem.VO("创建时间：", aCase.createTime?.format("yyyy-MM-dd HH:mm:ss") ?: ""),
            LawCaseSubItem.VO("案件描述", aCase.description ?: "", true),
            LawCaseSubItem.VO("当事人", aCase.party ?: "", true),
            LawCaseSubItem.VO("纠纷类型", aCase.disputeType ?: "", true),
            LawCaseSubItem.VO("审理法院", aCase.courtName ?: "", true),
            LawCaseSubItem.VO("承办法官", aCase.acceptanceOfficerName ?: "", true),
            LawCaseSubItem.VO("承办法官", aCase.acceptanceOfficerPhone ?: "", false),
            LawCaseSubItem.VO("", aCase.acceptanceOfficerAddress ?: "", false),
            LawCaseSubItem.VO("对手律师", aCase.opponentLawyerName ?: "", true),
            LawCaseSubItem.VO("", aCase.opponentLawyerPhone ?: "", false),
            LawCaseSubItem.VO("承办法官", aCase.opponentLawyerCompany ?: "", false),
            CardCornerItem.VO(20F, marginStart = 0f, marginEnd = 0f, isBottom = true),
            CardCornerItem.VO.transparentItem(40F)
        )
        return listOf
    }

    /**
     * Radius 0 and no side margins make this a plain full-width strip rather than a card edge; the
     * default height is 10.
     */
    fun getWhiteSpace(height: Float = 10f): CardCornerItem.VO {
        return CardCornerItem.VO(height, radius = 0f, marginStart = 0f, marginEnd = 0f)
    }

    fun getCaseHeadInfo(cId: Long): Observable<CaseHeadInfoVO> {
        // Unlike getCaseDetail, this switches the subscription with subscribeOnIO before taking
        // data out of the response.
        return caseApi.getCaseHeadInfo(cId)
            .subscribeOnIO()
            .map { it.data }
    }

    //案件证据列表
    fun getCaseEvidenceList(cId: Long, pageIndex: Int, pageSize: Int): Observable<List<LawCaseEvidenceListItem.VO>> {
        // The records are read from what handle() emits. Each record is wrapped in one evidence
        // list item, so an empty page gives an empty list.
        return caseApi.getCaseEvidenceList(cId, pageIndex, pageSize)
            .subscribeOnIO()
            .handle()
            .map { it.records }
            .map {
                it.map { LawCaseEvidenceListItem.VO(it) }
            }
    }

    companion object {
        /**
         * Each creator carries Unit as its data. Its only job is to put the caseId bundle on the
         * new fragment in initArgument.
         */
        fun getFragList(caseId: Long, authorityList: List<CodeValueVO>): List<FragmentCreator<*>> {
            val hasAuthority = CaseAuthority.hasAuthority(authorityList, CaseAuthority.DETAIL)
            val tab1 = object : FragmentCreator<Unit>(Unit, LawCaseEvidenceListFrag::class.java) {
                override fun initArgument(t: Unit, fragment: Fragment) {
                    fragment.arguments = LawCaseEvidenceListFrag.createBundle(caseId)
                }
            }
            val tab2 = object : FragmentCreator<Unit>(Unit, LawCaseContentFrag::class.java) {
                override fun initArgument(t: Unit, fragment: Fragment) {
                    fragment.arguments = LawCaseContentFrag.createBundle(caseId)
                }
            }

            val arrayList = ArrayList<FragmentCreator<*>>()

            // The evidence tab is added first, so it is at index 0 whether or not the details tab
            // follows.
            arrayList.add(tab1)
            if (hasAuthority) {
                arrayList.add(tab2)
            }
            return arrayList
        }

        /**
         * These titles must match getFragList by index: "案件证据" goes with the evidence page, and
         * "案件详情" goes with the content page only when DETAIL is granted.
         */
        fun getIndicatorList(authorityList: List<CodeValueVO>): List<CommonIndicatorAdapter.VO> {
            return if (CaseAuthority.hasAuthority(authorityList, CaseAuthority.DETAIL)) {
                listOf(
                    CommonIndicatorAdapter.VO("案件证据"),
                    CommonIndicatorAdapter.VO("案件详情")
                )
            } else {
                listOf(
                    CommonIndicatorAdapter.VO("案件证据")
                )
            }
        }
    }
}
