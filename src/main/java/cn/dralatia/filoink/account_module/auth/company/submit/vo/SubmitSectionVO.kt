/*
 * A section header row in the submit list, compared only by its title.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.vo

import cn.dralatia.android.quuikit.sweetadapter.ItemVO

data class SubmitSectionVO(
    val sectionTitle: String
) : ItemVO {
    /**
     * Two sections with the same sectionTitle count as the same item.
     */
    override fun areItemsTheSame(oldItem: ItemVO): Boolean {
        return this == oldItem
    }

    override fun areContentsTheSame(oldItem: ItemVO): Boolean {
        return this == oldItem
    }
}
