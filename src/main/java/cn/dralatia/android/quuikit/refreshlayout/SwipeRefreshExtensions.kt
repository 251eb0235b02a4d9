/*
 * Wraps this layout in a SwipeRefreshAdapter; by default the swipe gesture starts disabled.
 */
package cn.dralatia.android.quuikit.refreshlayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

fun SwipeRefreshLayout.bind(enabled: Boolean = false): SwipeRefreshAdapter {
    return SwipeRefreshAdapter(this, enabled)
}
