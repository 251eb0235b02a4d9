/*
 * Shows a line with the remaining-forensics text followed by a tappable recharge link. The layout
 * is inflated in init, and render then styles and fills its text view and calls the given callback
 * when the link is tapped.
 */
package cn.dralatia.filoink.evis_module.bizView

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.LinearLayout

import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.R
import kotlinx.android.synthetic.main.view_forensics_can_use_tiems.view.*

/**
 * @description: 还可取证的次数
 *
 */
class ForensicsRestTimesView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_forensics_can_use_tiems, this)
    }

    fun render(title: String, onClick: (Unit) -> Unit) {
        // Without LinkMovementMethod the click span in the text would not receive taps, and the
        // transparent highlight hides the tap background.
        tvRestTimes.movementMethod = LinkMovementMethod.getInstance()
        tvRestTimes.highlightColor = Color.TRANSPARENT
        val str = QuSpan.Builder()
            .append(title).setColor(Color.parseColor("#A6110733"))
            //空格
            .append(" ")
            //充值 文字
            .append("前往充值").setColor(Color.parseColor("#FF9517E6"))
            .onClick({ onClick(Unit) }).create().richTxt()

        tvRestTimes.text = str
    }
}
