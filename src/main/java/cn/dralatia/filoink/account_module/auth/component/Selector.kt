/*
 * A compound row with a title and a content text. When the content is null or blank, the
 * placeholder is shown in light gray; otherwise the content is shown in dark gray. render also
 * keeps an arbitrary data object in originData for callers to read back. onItemClick makes the
 * whole row clickable.
 */
package cn.dralatia.filoink.account_module.auth.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.R

class Selector @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_auth_selector, this)
    }

    var mClickLi: (()->Unit)? = null
    var originData: Any? = null

    fun render(title: String, content: String?, placeholder: String? = null, data: Any? = null) {
        findViewById<TextView>(R.id.tv_title).text = title
        // Blank text such as "  " counts as empty and shows the placeholder. A null placeholder
        // leaves the text empty.
        if (content.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvContent).text = placeholder
            findViewById<TextView>(R.id.tvContent).setTextColor(Color.parseColor("#FFBBBBBB"))
        } else {
            findViewById<TextView>(R.id.tvContent).text = content
            findViewById<TextView>(R.id.tvContent).setTextColor(Color.parseColor("#FF222222"))
        }
        this.originData = data
    }

    fun showDivider(flag: Boolean) {
        findViewById<View>(R.id.divider).ifShow { flag }
    }

    fun onItemClick(li: ()->Unit) {
        // The click handler reads mClickLi when the row is tapped, so assigning that field later
        // changes what the tap does.
        this.mClickLi = li
        this.setOnClickListener {
            mClickLi?.invoke()
        }
    }

}
