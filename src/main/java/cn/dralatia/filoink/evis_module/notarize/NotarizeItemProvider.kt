/*
 * Renders rows of type `TYPE_NOTARIZE_ITEM` for a multi-type list adapter. `layoutId` is 0 because
 * `onCreateViewHolder` builds a full-width, wrap-height `SingleLabelView` in code. `convert` then
 * casts each entity to `Item` and hands its label, content and divider flag to `render`.
 */
package cn.dralatia.filoink.evis_module.notarize

import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.bizView.SingleLabelView
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NotarizeItemProvider(
    override val itemViewType: Int = NotarizeType.TYPE_NOTARIZE_ITEM,
    override val layoutId: Int = 0
) : BaseItemProvider<MultiItemEntity>() {
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val singleLabelView = helper.itemView as SingleLabelView
        // Throws `ClassCastException` if an entity of another class is given this view type.
        singleLabelView.render((item as Item).label, item.content, item.showDivider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val singleLabelView = with(parent.context) {
            SingleLabelView(this)
        }.apply {

            layoutParams = getMarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


        }

        return BaseViewHolder(singleLabelView)
    }


    /**
     * `itemType` defaults to the provider's view type so the adapter routes these rows here.
     * Changing one default without the other sends items to a different provider.
     */
    data class Item(
        val label: CharSequence,
        val content: CharSequence,
        val showDivider: Boolean = true,
        override val itemType: Int = NotarizeType.TYPE_NOTARIZE_ITEM
    ) : ItemVO, MultiItemEntity
}
