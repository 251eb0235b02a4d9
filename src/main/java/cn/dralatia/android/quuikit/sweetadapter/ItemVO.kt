/*
 * Row model whose defaults compare rows with equals and report an empty, non-null payload list.
 */
package cn.dralatia.android.quuikit.sweetadapter

interface ItemVO {

  fun areItemsTheSame(oldItem: ItemVO): Boolean {
    return oldItem == this
  }

  fun areContentsTheSame(oldItem: ItemVO): Boolean {
    return oldItem == this
  }

  fun getChangePayload(oldItem: ItemVO): Any? {
    return listOf<Any>()
  }
}
