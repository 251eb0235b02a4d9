/*
 * A delegate that renders SpaceItemVO rows with a SpaceView built in code instead of from a layout
 * resource. The row is created once per holder with full width and wrapped height, so its height
 * comes from the inner divider that SpaceView sizes on bind. onBindHolder casts both the item and
 * the holder's itemView. Both casts hold only because isForViewType claims just SpaceItemVO
 * positions and onCreateView returns just SpaceView.
 */
package cn.dralatia.android.quuikit.sweetadapter.buildin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter

class SpaceDelegate : BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean =
        items[position] is SpaceItemVO

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return SpaceView(parent.context).apply {
            // Only width and height are passed, so all four margins on the row itself stay 0.
            layoutParams = getMarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH, position: Int, payloads: List<Any>
    ) {
        val vo = items[position] as SpaceItemVO
        (holder.itemView as SpaceView).setDividerColor(vo)
    }

    /**
     * width and height come out unchanged whether they are the WRAP_CONTENT/MATCH_PARENT constants
     * or pixel sizes. Start and end margins are written to left and right, so they do not swap in
     * right-to-left layouts.
     */
    private fun getMarginLayoutParams(
        width: Int,
        height: Int,
        marginStart: Int = 0,
        marginEnd: Int = 0,
        marginTop: Int = 0,
        marginBottom: Int = 0
    ): ViewGroup.MarginLayoutParams {
        val w = when (width) {
            WRAP_CONTENT -> WRAP_CONTENT
            MATCH_PARENT -> MATCH_PARENT
            else -> width
        }
        val h = when (height) {
            WRAP_CONTENT -> WRAP_CONTENT
            MATCH_PARENT -> MATCH_PARENT
            else -> height
        }
        return ViewGroup.MarginLayoutParams(w, h).apply {
            topMargin = marginTop
            leftMargin = marginStart
            rightMargin = marginEnd
            bottomMargin = marginBottom
        }
    }
}
