/*
 * Shows an about-us screen as a fixed list in a RefreshLoadMoreView, with refresh and load-more
 * turned off. initWidget sets up the app bar and then builds the list. Binders for the banner and
 * simple-row types are registered on the adapter before setData hands it the items from
 * getDataList. Row clicks come back through handleItemClick, which picks an action by the row's
 * tag: it opens one of two web pages whose URLs come from app metadata, or it shows
 * ContactUsDialog.
 */
package cn.dralatia.filoink.account_module.aboutUs

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.aboutUs.delegate.AboutUsBannerItem
import cn.dralatia.filoink.account_module.h5.SimpleH5WebActivity
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.account_module.userCentre.item.UserCenterSimpleItem
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.recyclerview.RefreshLoadMoreView
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import cn.dralatia.filoink.widget.appbar.FLAppBar2
import com.blankj.utilcode.util.MetaDataUtils
import com.chad.library.adapter.base.BaseBinderAdapter

class AboutUsActivity : BaseActivity() {
    companion object {
        const val PATH = "account/aboutUs"

        /**
         * Returns a router request for PATH, which callers start with go.
         */
        fun route(): IRouter = Router.instance.build(PATH)

        const val TAG_1 = "TAG_1"
        const val TAG_2 = "TAG_2"
        const val TAG_CONTACT_US = "TAG_CONTACT_US"
    }

    override fun getLayoutRes(): Int = R.layout.activity_about_us2

    override fun initWidget() {
        findViewById<FLAppBar2>(R.id.app_bar).setTitle("关于我们")
        findViewById<FLAppBar2>(R.id.app_bar).onBackClick { finish() }

        initRecycler()
    }

    private fun initRecycler() {
        val rlView = findViewById<RefreshLoadMoreView>(R.id.rlView)
        rlView.setEnableLoadMore(false)
        rlView.setEnableRefresh(false)
        (rlView.adapter as BaseBinderAdapter).addItemSpaceBinder().run {
            // Adds these binders to the same adapter, after whatever addItemSpaceBinder registers,
            // so the banner and simple-row VO classes have a binder before setData supplies them.
            addItemBinder(AboutUsBannerItem.VO::class.java, AboutUsBannerItem(), SimpleDiffCallback())
            addItemBinder(UserCenterSimpleItem.VO::class.java, UserCenterSimpleItem(::handleItemClick),
                SimpleDiffCallback())
        }

        rlView.setData(getDataList())
    }

    fun getDataList():List<Any>{
        // The order sets the layout: transparent spacers, the banner, then the rows placed between
        // a top and a bottom CardCornerItem.
        return listOf<Any>(
            CardCornerItem.VO.transparentItem(20F),
            AboutUsBannerItem.VO(),
            CardCornerItem.VO.transparentItem(20F),
            CardCornerItem.VO(10F, true, 10F, 20F, 20F),
            UserCenterSimpleItem.VO("版本编号", "1.0.0", false, "", null, false),
            UserCenterSimpleItem.VO("用户协议", "", tag = TAG_1),
            UserCenterSimpleItem.VO("隐私协议", "", tag = TAG_2),
            UserCenterSimpleItem.VO("联系我们", "", false, TAG_CONTACT_US),
            CardCornerItem.VO(10F, false, 10F, 20F, 20F, true),
            CardCornerItem.VO.transparentItem(40F)
        )
    }

    /**
     * Rows whose tag matches no branch do nothing when clicked, such as the version row built with
     * an empty tag.
     */
    private fun handleItemClick(vo: UserCenterSimpleItem.VO) {
        when (vo.tag) {
            TAG_1 -> {
                SimpleH5WebActivity.route("用户协议", MetaDataUtils.getMetaDataInApp("RE_LICENSE_URL"))
                    .go(this)
            }
            TAG_2 -> {
                SimpleH5WebActivity.route("隐私协议", MetaDataUtils.getMetaDataInApp("RE_PRIVACY_URL"))
                    .go(this)
            }
            TAG_CONTACT_US -> {
                ContactUsDialog.show(this)
            }
        }
    }
}
