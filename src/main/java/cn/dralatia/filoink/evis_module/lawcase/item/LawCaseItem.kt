/*
 * Shows one law case per row of a list and turns taps on the row into navigation. convert fills
 * the row's name, lead lawyer and status text. It hides the option button unless the case's
 * authority list holds DETAIL. A tap on the row opens the case detail screen. A tap on the option
 * button opens a dialog whose two callbacks either ask MyLawCaseListVM to change the case status
 * or open the rename screen.
 */
package cn.dralatia.filoink.evis_module.lawcase.item

import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.CaseAuthority
import cn.dralatia.filoink.baselib.dto.constants.CaseSecondStatus
import cn.dralatia.filoink.baselib.dto.lawcase.CaseListItem
import cn.dralatia.filoink.evis_module.lawcase.detail.LawCaseDetailActivity
import cn.dralatia.filoink.evis_module.lawcase.mylist.MyLawCaseListVM
import cn.dralatia.filoink.evis_module.lawcase.mylist.dialog.CaseOptionDialogView
import cn.dralatia.filoink.evis_module.modifyEvisName.ModifyCaseNameActivity
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LawCaseItem(val vm: MyLawCaseListVM) : BaseQuickClickBinder<LawCaseItem.VO, BaseViewHolder>() {

    data class VO(
        val caseItem: CaseListItem
    ) : ItemVO

    init {
        // Registers optBtn as a child click target, so its taps reach onChildQuickClick rather
        // than onQuickClick.
        addChildClickViewIds(R.id.optBtn)
    }

    override fun convert(holder: BaseViewHolder, data: VO) {

        val case = data.caseItem

        // The case-name view id comes from com.dralatia.lvtong.R, not from this module's R.
        holder.setText(com.dralatia.lvtong.R.id.tvCaseName, case.name)
        holder.setText(R.id.tvLawyer, "主办律师：${case.leadLawyer}")
        holder.setText(R.id.tvCaseStatus, CaseSecondStatus.getDescByStatus(case.caseSecondStatus))

        // setGone is true when DETAIL is missing, so rows the user lacks that authority for show
        // no option button and never open the option dialog.
        holder.setGone(R.id.optBtn, !CaseAuthority.hasAuthority(data.caseItem.authorityList, CaseAuthority.DETAIL))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v = parent.createChildView(R.layout.view_law_case_list_item)
        return BaseViewHolder(v)
    }

    override fun onQuickClick(holder: BaseViewHolder, view: View, data: VO, position: Int) {
        // The authority list goes along with the id, so the detail screen gets the same rights
        // this row was drawn with.
        LawCaseDetailActivity.route(data.caseItem.id, data.caseItem.authorityList).go(context)
    }

    override fun onChildQuickClick(holder: BaseViewHolder, view: View, data: VO, position: Int) {
        when (view.id) {
            R.id.optBtn -> {
                CaseOptionDialogView.showDialog(
                    context,
                    data.caseItem,
                    { _, vo ->
                        vm.changeCaseStatus(data.caseItem.id, vo.status)
                    },
                    {
                        // Opens the rename screen with the current name.
                        ModifyCaseNameActivity.route(
                            data.caseItem.id,
                            data.caseItem.name
                        ).go(context)
                    }
                )
            }
        }
    }
}
