package cn.dralatia.filoink.evis_module.evis.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

/**
 * Holds the list content and, in its place when asked, a status view inflated from the layout
 * given to addEmptyStatus.
 */
class StatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    @LayoutRes
    private var emptyLayout: Int = 0
    private var emptyView: View? = null

    fun addEmptyStatus(@LayoutRes layout: Int) {
        emptyLayout = layout
    }

    /**
     * Hides the content and shows the status view, handing it to render.
     */
    fun showEmpty(render: (View) -> Unit) {
        val view = emptyView ?: inflate(context, emptyLayout, null).also {
            emptyView = it
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        for (i in 0 until childCount) getChildAt(i).visibility = if (getChildAt(i) === view) VISIBLE else GONE
        render(view)
    }

    fun showContent() {
        for (i in 0 until childCount) getChildAt(i).visibility = if (getChildAt(i) === emptyView) GONE else VISIBLE
    }
}
