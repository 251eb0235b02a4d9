/*
 * Wraps adapter creation and single-status updates; update does nothing until an adapter is set.
 */
package cn.dralatia.android.quuikit.statuslayout

import kotlin.collections.emptyList
import kotlin.collections.listOf

fun QuStatusLayout.bind(items: List<StatusVO> = emptyList()) = StatusAdapter(items, this)

fun QuStatusLayout.update(item: StatusVO) {
    getAdapter()?.update(listOf(item))
}
