/*
 * A chained builder that gathers settings for a SwipeRefreshLayout and applies them in initialize.
 * The size, colours and enabled state are copied only at that point. The refresh callback is read
 * when a refresh fires, so a callback set later still takes effect.
 */
package cn.dralatia.android.quuikit.refreshlayout

import android.graphics.Color
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshAdapter(
    private val refreshLayout: SwipeRefreshLayout,
    private val enabled: Boolean,
) {

    private var onRefresh: (() -> Unit)? = null
    private var size: Int = SwipeRefreshLayout.DEFAULT
    /**
     * By default the spinner uses a single colour.
     */
    private var colors: IntArray = intArrayOf(Color.parseColor("#222222"))

    fun setSize(size: Int): SwipeRefreshAdapter {
        this.size = size
        return this
    }

    fun setColorSchemeColors(vararg colors: Int): SwipeRefreshAdapter {
        this.colors = colors
        return this
    }

    fun onRefreshListener(block: () -> Unit): SwipeRefreshAdapter {
        this.onRefresh = block
        return this
    }

    /**
     * Call initiate must be the last once
     */
    fun initialize() {
        refreshLayout.isEnabled = this.enabled
        refreshLayout.setSize(this.size)
        refreshLayout.setColorSchemeColors(*this.colors)
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // If no callback was set, the refresh event does nothing.
                onRefresh?.let { it() }
            }
        })
    }
}
