/*
 * Inflates a fixed placeholder layout into this frame and fills its image, title and retry text.
 * It has two presets, an empty state and a network-error state. Each preset passes its own
 * callback to the retry view through a throttled click handler.
 */
package cn.dralatia.filoink.statusView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.extensions.throttleFirstClick

class PlaceholderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_common_list_placeholder, this)
    }

    /**
     * The empty preset reuses the retry slot as a link that runs onRetry.
     */
    fun renderEmpty(onRetry: () -> Unit) {
        render(
            "没有该类证据",
            " 前往取证>",
            R.drawable.ic_status_list_empty,
            clickLi = onRetry
        )
    }

    fun renderError(onRetry: () -> Unit) {
        render(
            "网络加载失败",
            " 重新加载>",
            R.drawable.ic_status_network_error,
            clickLi = onRetry
        )
    }

    fun render(
        title: String,
        retryTitle: String,
        @DrawableRes imgRes: Int,
        clickLi: (() -> Unit)?
    ) {
        findViewById<AppCompatImageView>(R.id.iv_img).apply {
            setImageResource(imgRes)
        }
        findViewById<TextView>(R.id.tv_title).apply {
            text = title
        }
        findViewById<TextView>(R.id.tv_retry).apply {
            text = retryTitle
        }
        // If clickLi is null, taps on the retry view do nothing. Calling render again replaces the
        // title, text and image on the same inflated views.
        findViewById<TextView>(R.id.tv_retry).apply {
            throttleFirstClick {
                clickLi?.invoke()
            }
        }

    }


}
