/*
 * A card view that inflates its own layout into itself when constructed and exposes setters for
 * title, subtitle, content and icon, plus the action button. Every setter and authBtn look their
 * child up by id on each call, which works only once init has inflated the layout.
 */
package cn.dralatia.filoink.account_module.auth.startAuth

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import cn.dralatia.filoink.R
import com.ruffian.library.widget.RTextView

class CardWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.auth_card_widget, this)
    }

    /**
     * Typed as View though fetched as RTextView, so callers can attach listeners without depending
     * on that class.
     */
    val authBtn: View get() = findViewById<RTextView>(R.id.authBtn)

    fun setTitle(title: CharSequence) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setSubTitle(title: CharSequence) {
        findViewById<TextView>(R.id.tv_sub_title).text = title
    }

    fun setContent(content: CharSequence) {
        findViewById<TextView>(R.id.tv_content).text = content
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        findViewById<ImageView>(R.id.iv_auth_type).setImageResource(iconRes)
    }


}
