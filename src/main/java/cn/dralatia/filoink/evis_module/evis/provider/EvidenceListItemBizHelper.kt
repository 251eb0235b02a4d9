/*
 * Holds the actions shared by evidence-list rows: opening the detail page, and an overflow bottom
 * sheet whose entries depend on the item's notarization, status and certificate state. Each sheet
 * entry is matched back to its handler by its title string. The handler then either navigates
 * through the router from the hosting fragment, or shows a confirm dialog whose positive button
 * calls the view model or opens another screen. Subclasses supply the row layout and call these
 * methods from their click callbacks.
 */
package cn.dralatia.filoink.evis_module.evis.provider

import android.graphics.Color
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.createBottomSheetDialog
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.utillib.chooser.choose
import cn.dralatia.filoink.baselib.dto.forensics.EvidenceStatus
import cn.dralatia.filoink.evis_module.evis.EvidenceViewModel
import cn.dralatia.filoink.evis_module.evis.vo.BaseEvidenceListItem
import cn.dralatia.filoink.evis_module.modifyEvisName.ModifyEvisNameActivity
import cn.dralatia.filoink.evis_module.notarize.apply.NotarizeApplyActivity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.provider.BaseItemProvider

abstract class EvidenceListItemBizHelper(
    private val vm: EvidenceViewModel,
    private val frag: Fragment,
    private val fm: FragmentManager
) : BaseItemProvider<MultiItemEntity>() {

    fun toItemDetail(data: MultiItemEntity) {
        // Items that are not BaseEvidenceListItem are ignored, so the tap does nothing.
        if (data !is BaseEvidenceListItem) return
        val id = data.id
        val pagerType = data.pagerType
        Router.getInstance()
            .build("evidence_detail")
            .with("id", id)
            .with("arg_type", pagerType.type)
            .go(frag)
    }

    fun handleItemOperBtnClick(data: MultiItemEntity, clickIndex: Int) {

        if (data !is BaseEvidenceListItem) return

        // The labels are view details, view confirmation letter, apply for notarization, rename
        // and delete. The when block below matches on these exact strings, so any change to a
        // label must be made in both places.
        val options = mutableListOf(
            "查看详情",
            "查看确认函",
            "申请公证",
            "重命名",
            "删除"
        )

        if (data.isNotarized) {
            options.remove("申请公证")
        }

        if (!EvidenceStatus.isSuccess(data.evidenceStatus)) {
            options.remove("申请公证")
            options.remove("查看确认函")
        }

        // Example: a notarized, successful item keeps only view details and view confirmation
        // letter. A failed item that is not notarized and has no certificate keeps view details,
        // rename and delete.
        if (data.isNotarized || data.hasCertUrl()) {
            options.remove("重命名")
            options.remove("删除")
        }
        fm.createBottomSheetDialog(
            options,
            {
                when (it.title) {
                    "查看确认函" -> showCertDialog(data)
                    "删除" -> showDeleteDialog(data)
                    "重命名" -> toModifyNamePage(data)
                    "查看详情" -> toItemDetail(data)
                    "申请公证" -> toNotarize(data)
                }
            },
            { view, state, _ ->
                // highlight the delete entry in red
                if (state.title == "删除") {
                    view.findViewById<TextView>(com.dralatia.lvtong.R.id.tv_title)
                        .setTextColor(Color.parseColor("#FFFF564D"))
                }
            },
            true,
            true
        ).show()
    }

    private fun showCertDialog(data: BaseEvidenceListItem) {
        if (data.hasCertUrl()) {
            // certURL is asserted non-null, so this branch depends on hasCertUrl() returning true
            // only when certURL is set.
            frag.choose("test", data.certURL!!) {}.start()
        } else {
            // Without a certificate, the user must confirm first, because generating one locks the
            // evidence name. The view model then fetches the URL.
            fm.createCommonDialog(
                "确认要生成并查看确认函吗？",
                "确认函一旦生成，证据名称不可修改！","继续查看",
                onPositiveListener = {
                    vm.getConfirmationUrl(data.id, data.pagerType)
                }
            ).show()
        }
    }

    private fun showDeleteDialog(data: BaseEvidenceListItem) {
        fm.createCommonDialog(
            "提示",
            "确认删除该条证据？",
            onPositiveListener = {
                vm.run { deleteEvidence(data.id, data.pagerType) }
            }
        ).show()
    }

    private fun toModifyNamePage(data: BaseEvidenceListItem) {
        ModifyEvisNameActivity.route(
            data.id,
            data.pagerType,
            data.evidenceName
        ).go(frag)
    }

    private fun toNotarize(data: BaseEvidenceListItem) {
        fm.createCommonDialog(
            "确认要申请公证吗？",
            "公证申请一旦提交，证据名称不可修改！",
            onPositiveListener = {
                NotarizeApplyActivity.route(
                    data.id,
                    data.pagerType
                ).go(frag)
            },
            positiveText = "继续申请"
        ).show()
    }
}
