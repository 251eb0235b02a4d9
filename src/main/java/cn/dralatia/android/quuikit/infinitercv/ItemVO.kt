package cn.dralatia.android.quuikit.infinitercv

/**
 * Interface to calculate the differences between two list.
 *
 * @see [InfiniteRcvAdapter]
 */
interface ItemVO {

    /**
     * With these defaults every item counts as new, so each update replaces all rows instead of
     * rebinding them.
     */
    fun areItemsTheSame(oldItem: ItemVO): Boolean = false

    fun areContentsTheSame(oldItem: ItemVO): Boolean = false

    fun getChangePayload(oldItem: ItemVO): Any? = listOf<Any>()
}
