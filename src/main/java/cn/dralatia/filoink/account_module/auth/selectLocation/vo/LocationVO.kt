package cn.dralatia.filoink.account_module.auth.selectLocation.vo

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.constants.LegalNationality

/**
 * Equality covers both location and selected, so a change in selection changes equals as well.
 */
data class LocationVO(
    val location: LegalNationality,
    val selected: Boolean = false
) : ItemVO {
    val area get() = location.desc
    override fun areContentsTheSame(oldItem: ItemVO): Boolean {
        return this == oldItem
    }

    /**
     * Uses full equality, selected included, so a selection change counts as a different item
     * rather than changed content.
     */
    override fun areItemsTheSame(oldItem: ItemVO): Boolean {
        return this == oldItem
    }

}
