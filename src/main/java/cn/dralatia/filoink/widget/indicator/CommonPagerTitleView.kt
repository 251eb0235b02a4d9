/*
 * Renders one tab title that switches between a larger selected and a smaller unselected text size
 * and color. The switch is abrupt because onLeave and onEnter do nothing. A hidden copy of the
 * title at the selected size fixes the view's size, so the view does not change when the visible
 * title grows.
 */
package cn.dralatia.filoink.widget.indicator

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import cn.dralatia.filoink.baselib.R

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonPagerTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    IPagerTitleView {

    /**
     * Sizes are in sp, as TextView.textSize takes them, and are read again at each selection
     * change.
     */
    var selTextSize = 18f
    var unSelTextSize = 14f

    var selTextColor = ColorUtils.getColor(R.color.main_txt_color)
    var unSelTextColor = Color.parseColor("#FFB4B6B7")
    /**
     * Split evenly as left and right padding in render, using integer pixels; for example, 45px
     * becomes 22px on each side.
     */
    var itemSpace = ConvertUtils.dp2px(15f)
    init {
        inflate(context, R.layout.view_common_pager_no_scale_title_view, this)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        findViewById<TextView>(R.id.tvTitle).textSize = selTextSize
        findViewById<TextView>(R.id.tvTitle).setTextColor(selTextColor)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        findViewById<TextView>(R.id.tvTitle).textSize = unSelTextSize
        findViewById<TextView>(R.id.tvTitle).setTextColor(unSelTextColor)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }

    fun render(vo: CommonIndicatorAdapter.VO) {
        findViewById<TextView>(R.id.tvTitle).text = vo.title

        // 占位隐藏文字 设置宽高
        findViewById<TextView>(R.id.unvisiableTV).textSize = selTextSize
        findViewById<TextView>(R.id.unvisiableTV).text = vo.title
        setPadding(itemSpace/2,0,itemSpace/2,0)
    }
}
