/*
 * Feeds a MagicIndicator navigator from a list of title entries. Subclasses build each tab view,
 * and the adapter routes a tap on that view first to tab selection through a
 * FragmentContainerHelper and then to an onTabClick hook. The underline indicator is a fixed-size
 * rounded line in a single color.
 */
package cn.dralatia.filoink.widget.indicator

import android.content.Context
import android.view.View

import cn.dralatia.filoink.baselib.R

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

open class CommonIndicatorAdapter(val indicator: MagicIndicator) : CommonNavigatorAdapter() {
    private var mData: List<VO>? = null
    private val helper = FragmentContainerHelper(indicator)
    /**
     * Index of the last tapped tab; it stays -1 until a tab is clicked.
     */
    private var currentIndex = -1
    /**
     * Read only when getIndicator builds the line, so setIndicatorColor must run before the
     * navigator asks for the indicator.
     */
    private var mIndicator: Int = ColorUtils.getColor(R.color.main_txt_color)

    override fun getCount(): Int {
        return mData?.size ?: 0
    }


    /**
     * Returns null when context is null or when the subclass builds no view. Only title views that
     * are Views get the click listener.
     */
    override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
        return context?.let {
            val vo = mData?.get(index)
            val titleView = getCustomTitleView(it, index, vo)
            (titleView as? View)?.setOnClickListener {
                currentIndex = index
                helper.handlePageSelected(index)
                // Skipped when no data is set, because vo is then null.
                vo?.let { with -> onTabClick(index, with) }

            }
            titleView
        }

    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(mIndicator)
        // MODE_EXACTLY keeps the line at the 21dp width set below, whatever the width of the
        // title.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.roundRadius = ConvertUtils.dp2px(2f).toFloat()
        indicator.lineWidth = ConvertUtils.dp2px(21f).toFloat()
        indicator.lineHeight = ConvertUtils.dp2px(3.5f).toFloat()
        return indicator
    }


    open fun getCustomTitleView(context: Context, index: Int, vo: VO?): IPagerTitleView? {
        return null
    }

    open fun onTabClick(index: Int, vo: VO) {

    }

    fun setData(data: List<VO>) {
        this.mData = data
    }

    fun setIndicatorColor(mIndicator: Int) {
        this.mIndicator = mIndicator
    }

    class VO(val title: String, val value: Any? = null)


}
