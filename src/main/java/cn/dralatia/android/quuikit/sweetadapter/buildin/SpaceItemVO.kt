/*
 * Data for one SpaceView row: the divider height, the background and divider colors, and the
 * divider's margins. The colors and margins all default to 0.
 */
package cn.dralatia.android.quuikit.sweetadapter.buildin

import cn.dralatia.android.quuikit.sweetadapter.ItemVO

/**
 * 通用占位分割 View 所需数据
 */
data class SpaceItemVO(
    val height: Int,
    val bgColor: Int = 0,
    val dividerColor: Int = 0,
    val marginTop: Int = 0,
    val marginBottom: Int = 0,
    val marginStart: Int = 0,
    val marginEnd: Int = 0,
) : ItemVO {
    /**
     * Identity comparison, so an equal but newly built instance counts as a different item and
     * gets rebound.
     */
    override fun areItemsTheSame(oldItem: ItemVO): Boolean = this === oldItem
    override fun areContentsTheSame(oldItem: ItemVO): Boolean = this === oldItem

}
