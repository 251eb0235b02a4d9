/*
 * A pager-indicator tab that shows a label and an icon. render() only stores a TabVO and draws
 * nothing. The view is painted only when the indicator calls onSelected or onDeselected, which
 * switch the text color and icon between their selected and unselected variants. render() must
 * therefore come before the first selection callback, or that callback does nothing.
 */
package cn.dralatia.filoink.main.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.dralatia.filoink.R

import com.blankj.utilcode.util.Utils

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class MainTabView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
        ) :
        FrameLayout(context, attrs, defStyleAttr), IPagerTitleView {

    /**
     * Title plus two drawable resource ids, one per state. The colors are mutable, so a caller can
     * override them per tab before calling render().
     */
    data class TabVO(
            val title: String,
            val iconSel: Int,
            val iconUnsel: Int,
            ) {
        /**
         * Both default colors are read from the application's resources at the moment each TabVO
         * is built.
         */
        var unSelTextColor: Int = Utils.getApp().resources.getColor(R.color.main_txt_color)
        var selTextColor: Int = Utils.getApp().resources.getColor(R.color.main_tab_accent_color)
    }

    /**
     * Inflating in init makes the layout's children available to every later findViewById.
     */
    init {
        inflate(context, R.layout.view_main_tab, this)
    }

    /**
     * Stays null until render(). While it is null, selection callbacks are ignored.
     */
    private var mTabVO: TabVO? = null

    override fun onDeselected(index: Int, totalCount: Int) {
        mTabVO?.let {
            doRender(it, false)
            Log.d("MainTabView", "onDeselect $index")
        }
    }

    /**
     * Left empty, so nothing blends while the user swipes between pages. The look changes only at
     * select or deselect.
     */
    override fun onLeave(
            index: Int,
            totalCount: Int,
            leavePercent: Float,
            leftToRight: Boolean
            ) {

    }

    override fun onEnter(
            index: Int,
            totalCount: Int,
            enterPercent: Float,
            leftToRight: Boolean
            ) {

    }

    override fun onSelected(index: Int, totalCount: Int) {
        mTabVO?.let {
            doRender(it, true)
            Log.d("MainTabView", "onSelected $index")
        }
    }

    fun render(vo: TabVO) {
        mTabVO = vo
    }

    /**
     * The title is set again on every call. isSelect picks each pair: true gives selTextColor and
     * iconSel, false gives unSelTextColor and iconUnsel.
     */
    private fun doRender(vo: TabVO, isSelect: Boolean) {
        findViewById<TextView>(R.id.tvLabel).text = vo.title
        val textColor = if (isSelect) vo.selTextColor else vo.unSelTextColor
        findViewById<TextView>(R.id.tvLabel).setTextColor(textColor)
        val iconRes = if (isSelect) vo.iconSel else vo.iconUnsel
        findViewById<ImageView>(R.id.imIcon).setImageResource(iconRes)
    }

}
