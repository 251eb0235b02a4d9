/*
 * An image view that loads a URL through QuImageLoader and clips itself to the outline from
 * CircleViewOutlineProvider. The init block sets the provider, turns on outline clipping and uses
 * center-crop scaling, so a loaded image fills the view before it is clipped.
 */
package cn.dralatia.android.quuikit.imageview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import cn.dralatia.android.quuikit.CircleViewOutlineProvider
import cn.dralatia.android.quuikit.imageloader.QuImageLoader

class QuCircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        outlineProvider = CircleViewOutlineProvider()
        // Without this flag the outline would only shape shadows, and the image would not be
        // clipped.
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
