/*
 * A text view that draws icon-font glyphs. On construction it loads the bundled font through the
 * shared TypefaceLoader, and icon() sets the glyph code as its text and applies the given color.
 */
package cn.dralatia.android.quuikit.iconfont

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class QuIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), IIconView {

    init {
        val typeLoader = TypefaceLoader.instance(context.assets)
        val typeface = typeLoader.getTypeface("app_icons.ttf")
        setTypeface(typeface)
    }

    override fun icon(iconData: IIconView.IconData) {
        text = iconData.code
        setTextColor(iconData.color)
    }

}
