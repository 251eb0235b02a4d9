/*
 * Binds and handles clicks for one evidence-list row type whose layout shows icon, name, type and
 * creation time but no status. The adapter routes items whose view type equals CZ_PROVIDER to this
 * provider. A tap on the row opens the detail page, and a tap on the overflow icon opens the
 * shared action sheet from EvidenceListItemBizHelper.
 */
package cn.dralatia.filoink.evis_module.evis.provider

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import cn.dralatia.filoink.R
import cn.dralatia.filoink.evis_module.evis.EvidenceViewModel
import cn.dralatia.filoink.evis_module.evis.vo.EvidenceCZListItemVO

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EvidenceListCZProvider(
    vm: EvidenceViewModel,
    frag: Fragment,
    fm: FragmentManager
) : EvidenceListItemBizHelper(vm, frag, fm) {

    init {
        // Registers the overflow icon so that taps on it reach onChildClick instead of onClick.
        addChildClickViewIds(R.id.iv_overflow)
    }

    override val itemViewType: Int = EvidenceListType.CZ_PROVIDER
    override val layoutId: Int = R.layout.delegate_evis_category_cz

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Throws ClassCastException if an item of another type reaches this provider.
        item as EvidenceCZListItemVO
        helper.setImageResource(com.dralatia.lvtong.R.id.iv_image, item.icon)
        helper.setText(com.dralatia.lvtong.R.id.tv_title, item.name)
        helper.setText(R.id.tv_type, item.evidenceType)
        helper.setText(R.id.tv_timestamp, item.createTime)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: MultiItemEntity, position: Int) {
        data as EvidenceCZListItemVO
        toItemDetail(data)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: MultiItemEntity, position: Int) {
        when (view.id) {
            R.id.iv_overflow -> handleItemOperBtnClick(data, position)
            else -> Unit
        }
    }
}
