/*
 * Binds and handles clicks for the evidence-list row type registered as QZ_PROVIDER, which, unlike
 * the CZ row, also shows a status string. A tap on the row goes to the detail page and a tap on
 * the overflow icon goes to the action sheet built in EvidenceListItemBizHelper. Both row types
 * therefore share the same menu rules.
 */
package cn.dralatia.filoink.evis_module.evis.provider

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import cn.dralatia.filoink.R
import cn.dralatia.filoink.evis_module.evis.EvidenceViewModel
import cn.dralatia.filoink.evis_module.evis.vo.EvidenceQZListItemVO

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EvidenceListQZProvider(
    vm: EvidenceViewModel,
    frag: Fragment,
    fm: FragmentManager
) : EvidenceListItemBizHelper(vm, frag, fm) {

    override val itemViewType: Int = EvidenceListType.QZ_PROVIDER
    override val layoutId: Int = R.layout.delegate_evis_category

    init {
        // Without this registration, taps on the overflow icon would not be delivered to
        // onChildClick.
        addChildClickViewIds(R.id.iv_overflow)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {

        item as EvidenceQZListItemVO

        helper.setImageResource(com.dralatia.lvtong.R.id.iv_image, item.icon)
        helper.setText(com.dralatia.lvtong.R.id.tv_title, item.name)
        helper.setText(R.id.tv_type, item.evidenceType)
        helper.setText(R.id.tv_timestamp, item.createTime)
        // Only this provider binds status text; the CZ provider leaves this field out.
        helper.setText(R.id.tv_status, item.statusStr)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: MultiItemEntity, position: Int) {
        data as EvidenceQZListItemVO
        toItemDetail(data)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: MultiItemEntity, position: Int) {
        when (view.id) {
            R.id.iv_overflow -> handleItemOperBtnClick(data,position)
            else -> Unit
        }
    }
}
