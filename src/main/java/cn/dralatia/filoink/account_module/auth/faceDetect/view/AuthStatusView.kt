/*
 * Shows an authentication status block with an image, a title and a tip, taken from an inflated
 * layout and centred horizontally on a white background. Callers fill it through render, which
 * looks up the three child views on each call.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

import cn.dralatia.filoink.R

class AuthStatusView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Inflates the layout into this view whichever constructor runs, so render's view lookups find
     * their children.
     */
    init {
        View.inflate(context, R.layout.view_auth_face_status, this)
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Color.WHITE)
    }

    fun render(title: String, @DrawableRes imgRes: Int, tips: String) {
        findViewById<ImageView>(R.id.imStatus).setImageResource(imgRes)
        findViewById<TextView>(R.id.tvStatus).text = title
        findViewById<TextView>(R.id.tvTips).text = tips
    }
}
