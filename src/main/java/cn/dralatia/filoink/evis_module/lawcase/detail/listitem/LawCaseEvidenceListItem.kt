/*
 * Renders one piece of evidence attached to a law case and handles taps on it. convert fills the
 * date, owner, name, status text and colour, and type from the wrapped CaseForensicsListVO. A tap
 * on the row opens the evidence detail screen. A tap on the option button opens a list dialog
 * offering rename or delete. Both actions read caseId from the LawCaseDetailVM state, and delete
 * asks for confirmation before calling vm.removeEvidenceFromCase. The FragmentManager is used only
 * to host that confirmation dialog.
 */
package cn.dralatia.filoink.evis_module.lawcase.detail.listitem

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.baselib.dto.forensics.EvidenceStatus
import cn.dralatia.filoink.baselib.dto.lawcase.CaseForensicsListVO
import cn.dralatia.filoink.dialog.ListDialogView
import cn.dralatia.filoink.evis_module.detail.EvidenceDetailActivity
import cn.dralatia.filoink.evis_module.evis.vo.EvidenceQZListItemVO
import cn.dralatia.filoink.evis_module.lawcase.detail.LawCaseDetailVM
import cn.dralatia.filoink.evis_module.modifyEvisName.ModifyEvisNameActivity
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.airbnb.mvrx.withState
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LawCaseEvidenceListItem(private val vm: LawCaseDetailVM, private val fm: FragmentManager) : BaseQuickClickBinder<LawCaseEvidenceListItem.VO, BaseViewHolder>() {

    data class VO(val data: CaseForensicsListVO) : ItemVO

    init {
        // Registers the option button as a child click view, and onChildQuickClick handles its
        // taps by view id.
        addChildClickViewIds(R.id.vOptBtn)
    }

    override fun convert(holder: BaseViewHolder, data: VO) {
        val vo = data.data
        holder.setText(R.id.tvDate, vo.createTime.format("yyyy/MM/dd HH:mm:ss"))
        holder.setText(R.id.tvEviOwner, vo.forensicsPeopleName)
        holder.setText(R.id.tvEviName, vo.name)
        // An unmapped status yields null, so the text falls back to an empty string. The colour is
        // still looked up from the raw status value.
        holder.setText(com.dralatia.lvtong.R.id.tvStatus, EvidenceStatus.mapper(vo.status)?.desc ?: "")
        holder.setTextColor(com.dralatia.lvtong.R.id.tvStatus, EvidenceQZListItemVO.getColorByStatus(vo.status))
        holder.setText(R.id.tvEviType, ForensicsType.mapper(vo.type).desc)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = parent.createChildView(R.layout.view_law_case_evidence_item)
        return BaseViewHolder(view)
    }

    override fun onChildQuickClick(holder: BaseViewHolder, view: View, data: VO, position: Int) {
        val item = data.data
        when (view.id) {
            R.id.vOptBtn -> {
                val listData = listOf(
                    ListDialogView.VO(R.drawable.app_icon_14, "重命名"),
                    ListDialogView.VO(R.drawable.app_icon_15, "删除"),
                )
                ListDialogView.show(
                    context, item.name, listData,
                    { _, bdItem, dialog ->
                        val text = bdItem.content
                        // The picked entry is matched by its display text against listData itself,
                        // so labels[0] means rename and labels[1] means delete. Reordering
                        // listData changes which action each label triggers.
                        val labels = listData.map { it.content }
                        when (text) {
                            labels[0] -> jump2ReName(item)
                            labels[1] -> showDeleteDialog(item)
                        }
                        // The list dialog is dismissed after any pick, including one that matches
                        // neither label.
                        dialog?.doDismiss()
                    },
                    { dialog -> dialog?.doDismiss() },
                    "取消"
                )
            }
        }
    }

    override fun onQuickClick(holder: BaseViewHolder, view: View, data: VO, position: Int) {
        val item = data.data
        // caseId is passed on exactly as read from state, even when null. The rename and delete
        // paths instead stop when it is null.
        val caseId = withState(vm) { state -> state.caseId }
        EvidenceDetailActivity.route(item.id, caseId, EvidencePagerType.EVIDENCE_QZ).go(context)
    }


    private fun jump2ReName(data: CaseForensicsListVO) {
        // With no caseId in state, rename does nothing and no screen opens.
        val caseId = withState(vm) { it.caseId } ?: return
        ModifyEvisNameActivity.route(data.id, EvidencePagerType.EVIDENCE_QZ, data.name, caseId).go(context)

    }

    private fun showDeleteDialog(data: CaseForensicsListVO) {
        val caseId = withState(vm) { it.caseId } ?: return
        // The delete request is sent only if the user confirms. Cancelling leaves the case
        // unchanged.
        fm.createCommonDialog("提示", "确定删除该条证据？") {
            vm.removeEvidenceFromCase(caseId, data.id)
        }.show()
    }
}
