/*
 * Defaults treat no two items as the same and return an empty payload, so unless a type overrides
 * areItemsTheSame, every update replaces all items.
 */
package cn.dralatia.android.quuikit.viewpager2

interface ItemVO {

    fun areItemsTheSame(oldItem: ItemVO): Boolean {
        return false
    }

    fun areContentsTheSame(oldItem: ItemVO): Boolean {
        return false
    }

    fun getChangePayload(oldItem: ItemVO): Any? {
        return emptyList<Any>()
    }
}
