/*
 * Renders spacer rows. The view type is passed in by the caller, so separate instances can serve
 * several types. `onCreateViewHolder` creates a bare `SpaceView`, and `convert` casts the entity
 * to `Item` and applies its colors, height and margins through `render`.
 */
package cn.dralatia.filoink.evis_module.notarize

import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.buildin.SpaceView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SpaceProvider(override val itemViewType: Int, override val layoutId: Int = 0) : BaseItemProvider<MultiItemEntity>(){
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val space = item as Item
        helper.itemView.apply {
            this as SpaceView
            // `render` takes margins in the order start, top, end, bottom, which differs from the
            // declaration order in `Item`.
            render(space.bgColor, space.dividerColor, space.height, space.marginStart, space.marginTop, space.marginEnd, space.marginBottom)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val spaceView = with(parent.context) {
            SpaceView(this)
        }
        return BaseViewHolder(spaceView)
    }

    /**
     * Only `height` is required, and the colors and margins default to 0. `itemType` must equal
     * this provider's `itemViewType` for the adapter to route the row here.
     */
    data class Item(
        override val itemType: Int,
        val height: Int,
        val bgColor: Int = 0,
        val dividerColor: Int = 0,
        val marginTop: Int = 0,
        val marginBottom: Int = 0,
        val marginStart: Int = 0,
        val marginEnd: Int = 0) : ItemVO, MultiItemEntity

}
