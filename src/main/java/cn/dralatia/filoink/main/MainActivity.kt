/*
 * Hosts the four main pages and the bottom tab bar, and routes every selection through the view
 * model's pageIndex state. Tab clicks and new intents update that state, and its subscriber then
 * moves the page container and syncs the tab adapter. A home-jump event resets the tab to index
 * zero, and that index takes the same path back to the pages.
 */
package cn.dralatia.filoink.main

import android.content.Intent
import androidx.lifecycle.Observer
import cn.dralatia.android.quuikit.page.QuPage
import cn.dralatia.android.quuikit.page.bind
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.profile.ProfileFragment
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.evis_module.evis.EvidenceListFragment2
import cn.dralatia.filoink.evis_module.homepage.HomePageFragment
import cn.dralatia.filoink.evis_module.lawcase.mylist.MyLawCaseListFragment
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MainActivity : BaseActivity() {
    companion object {
        const val PATH = "main"
        const val EVENT_JUMP_2_HOME = "event_jump_2_home"
    }

    private var mTabAdapter: TabAdapter? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_main
    }
    private val vm:MainVM by viewModel()

    override fun initWidget() {
        // The order must match the tab order in TabAdapter, because one index selects both the
        // page and the tab.
        val pages = listOf<BaseFragment>(
                HomePageFragment(),
                EvidenceListFragment2(),
                MyLawCaseListFragment(),
                ProfileFragment()
        )
        findViewById<QuPage>(R.id.qu_page)
                .bind(pages, supportFragmentManager)
                .initialize()
        initBottomTab()
    }

    private fun initBottomTab(){
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        mTabAdapter = TabAdapter(findViewById(R.id.mainTab)) {
            vm.onTabSelect(it)
        }
        commonNavigator.adapter = mTabAdapter
        findViewById<MagicIndicator>(R.id.mainTab).navigator = commonNavigator
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        vm.onNewIntent(intent)
    }

    override fun observeVM() {
        // Runs when pageIndex changes. For example, tapping tab 2 sets pageIndex to 2, which shows
        // the third page and calls setCurrent(2); the adapter ignores that call because index 2 is
        // already current.
        vm.selectSubscribe(this, MainState::pageIndex, UniqueOnly("pageIndex")) {
            findViewById<QuPage>(R.id.qu_page)
                    .setCurrent(it)
            mTabAdapter?.setCurrent(it)
        }
        LiveEventBus.get<Any>(EVENT_JUMP_2_HOME)
            .observe(this, Observer {
                // Goes through setCurrent(0), which reports 0 to the view model so the page
                // follows as well.
                mTabAdapter?.setCurrent(0)
            })
    }
}
