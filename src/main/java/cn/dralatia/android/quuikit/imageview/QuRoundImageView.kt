/*
 * An image view whose shape comes from a RoundViewOutlineProvider, with outline clipping and
 * center-crop scaling set up once in init. render forwards the URL, the optional fallback,
 * placeholder and error resource ids and the two flags to a new QuImageLoader aimed at this view.
 */
package cn.dralatia.android.quuikit.imageview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import cn.dralatia.android.quuikit.RoundViewOutlineProvider
import cn.dralatia.android.quuikit.dp2px
import cn.dralatia.android.quuikit.imageloader.QuImageLoader

class QuRoundImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        // The provider gets dp2px(2) for this view's context, so the value scales with the
        // display.
        outlineProvider = RoundViewOutlineProvider(context.dp2px(2))
        clipToOutline = true
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun render(
            url: CharSequence,
            fallback: Int? = null,
            placeholder: Int? = null,
            error: Int? = null,
            dontAnimate: Boolean = false,
            dontTransform: Boolean = false
    ) {
        // A new builder and loader are created on every call, with this view as the target.
        QuImageLoader.Builder(context)
                .setTarget(this)
                .setFallback(fallback)
                .setPlaceholder(placeholder)
                .setError(error)
                .dontAnimate(dontAnimate)
                .dontTransform(dontTransform)
                .create()
                .load(url)
    }
}
