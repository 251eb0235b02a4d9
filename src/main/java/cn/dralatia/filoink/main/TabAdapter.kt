/*
 * Supplies the four bottom tab views for the main screen's navigator and keeps the selected index
 * in step with a container helper. A click or a setCurrent call updates currentIndex, tells the
 * helper, and then reports the index through onTabSelect, which the activity forwards to its view
 * model.
 */
package cn.dralatia.filoink.main

import android.content.Context
import cn.dralatia.filoink.R
import cn.dralatia.filoink.main.view.MainTabView
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class TabAdapter(indicator: MagicIndicator, private val onTabSelect: (Int) -> Unit) : CommonNavigatorAdapter() {
    private val helper = FragmentContainerHelper(indicator)
    private val data = listOf(
            MainTabView.TabVO("首页", R.drawable.tabbar_icon_selected_01, R.drawable.tabbar_icon_noemal_01),
            MainTabView.TabVO("证据库", R.drawable.tabbar_icon_selected_02, R.drawable.tabbar_icon_normal_02),
            MainTabView.TabVO("我的案件", R.drawable.tabbar_icon_selected_03, R.drawable.tabbar_icon_normal_03),
            MainTabView.TabVO("个人中心", R.drawable.tabbar_icon_selected_04, R.drawable.tabbar_icon_normal_04)
    )

    /**
     * Starts at -1 so that the first setCurrent call, even for index 0, is not skipped.
     */
    private var currentIndex = -1

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
        return if (context != null) {
            MainTabView(context).apply {
                setOnClickListener {
                    // Set before reporting, so that when the state update calls setCurrent with
                    // this index, the call returns early.
                    currentIndex = index
                    helper.handlePageSelected(index)
                    onTabClick(index)
                }
                render(data[index])
            }

        } else {
            null
        }
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getIndicator(context: Context?): IPagerIndicator? {
        return null
    }

    private fun onTabClick(pos: Int) {
        onTabSelect(pos)
    }

    fun setCurrent(index: Int) {
        // Breaks the loop in which reporting a tab updates state, and that state's subscriber then
        // calls setCurrent again with the same index.
        if (currentIndex == index) return
        currentIndex = index
        helper.handlePageSelected(index)
        onTabClick(index)
    }

}
