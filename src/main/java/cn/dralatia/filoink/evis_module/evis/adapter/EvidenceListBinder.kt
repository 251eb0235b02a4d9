/*
 * Binds each row of the EVIDENCE_QZ evidence list to its views and handles taps on it. A tap on
 * the row opens the detail screen. A tap on the option button opens a list dialog: its rename
 * entry goes to the rename screen, and its delete entry asks for confirmation before calling the
 * view model's deleteEvidence. Navigation starts from frag and deletion goes through vm.
 */
package cn.dralatia.filoink.evis_module.evis.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.dialog.ListDialogView
import cn.dralatia.filoink.evis_module.detail.EvidenceDetailActivity
import cn.dralatia.filoink.evis_module.evis.EvidenceViewModel
import cn.dralatia.filoink.evis_module.evis.vo.EvidenceQZListItemVO
import cn.dralatia.filoink.evis_module.modifyEvisName.ModifyEvisNameActivity
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EvidenceListBinder(val frag: Fragment, val vm: EvidenceViewModel) : BaseQuickClickBinder<EvidenceQZListItemVO, BaseViewHolder>() {

    data class VO(val name: String)

    init {
        /**
         * Without this registration, taps on vOptBtn would not reach onChildQuickClick.
         */
        addChildClickViewIds(R.id.vOptBtn)
    }

    override fun convert(holder: BaseViewHolder, data: EvidenceQZListItemVO) {
        holder.setText(R.id.tvEviName, data.name)
        holder.setText(R.id.tvDate, data.createTime)
        holder.setText(R.id.eviStatus, data.statusStr)
        holder.setText(R.id.evidenceType, data.evidenceType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_evi_list_item, parent, false))
    }

    override fun onQuickClick(holder: BaseViewHolder, view: View, data: EvidenceQZListItemVO, position: Int) {
        // Opens the detail screen with a null second argument and the QZ pager type, so this
        // binder serves only that list type.
        EvidenceDetailActivity.route(data.id, null, EvidencePagerType.EVIDENCE_QZ).go(frag)
    }

    override fun onChildQuickClick(holder: BaseViewHolder,view: View,data: EvidenceQZListItemVO,
        position: Int) {
        // Only vOptBtn is handled, and any other child id does nothing.
        when (view.id) {
            R.id.vOptBtn -> {
                showOptDialog(data)
            }
        }
    }

    private fun showOptDialog(data: EvidenceQZListItemVO) {
        ListDialogView.show(
            context,
            data.name,
            listOf(
                ListDialogView.VO(R.drawable.app_icon_14, "重命名"),
                ListDialogView.VO(R.drawable.app_icon_15, "删除")
            ),
            { _, vo, customDialog ->
                customDialog?.doDismiss()
                // The chosen entry is matched by its label text, so these strings must match the
                // labels built above exactly; the dialog is dismissed first in every case.
                when (vo.content) {
                    "删除" -> showRemoveConfirmDialog(data)
                    "重命名" -> jump2Rename(data)
                }
            },
            bottomText = "取消",
            onBottomClick = { it?.doDismiss() }
        )
    }

    private fun showRemoveConfirmDialog(data: EvidenceQZListItemVO) {
        frag.childFragmentManager.createCommonDialog(
            title = "提示",
            message = "确认删除该条证据？"
        ) {
            // Runs only when the confirm action fires; this binder removes nothing from the list
            // itself.
            vm.deleteEvidence(data.id, EvidencePagerType.EVIDENCE_QZ)
        }.show()
    }

    private fun jump2Rename(data: EvidenceQZListItemVO) {
        // Passes evidenceName, not the name shown in the row, as the current name.
        ModifyEvisNameActivity.route(data.id, EvidencePagerType.EVIDENCE_QZ, data.evidenceName).go(frag)
    }

}
