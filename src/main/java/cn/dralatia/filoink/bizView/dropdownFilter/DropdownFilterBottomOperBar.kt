/*
 * A two-button bottom bar for the dropdown filter that inflates its buttons once XML inflation
 * finishes. Its two render methods each set one button's text and click callback.
 */
package cn.dralatia.filoink.bizView.dropdownFilter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.extensions.throttleFirstClick

import kotlinx.android.synthetic.main.include_drop_down_filter_bottom_bar.view.*

class DropdownFilterBottomOperBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    override fun onFinishInflate() {
        super.onFinishInflate()

        // Children are added only in onFinishInflate, which runs for XML inflation. A bar created
        // in code stays empty, leaving the render methods no buttons to reach.
        View.inflate(context, R.layout.include_drop_down_filter_bottom_bar, this)
    }

    // Each call registers clickLi on checkAllBtn through throttleFirstClick; renderRightBtn does
    // the same for confirmBtn.
    fun renderLeftBtn(text: String, clickLi: () -> Unit) {
        checkAllBtn.text = text
        checkAllBtn.throttleFirstClick { clickLi() }
    }

    fun renderRightBtn(text: String, clickLi: () -> Unit) {
        confirmBtn.text = text
        confirmBtn.throttleFirstClick { clickLi() }
    }
}
