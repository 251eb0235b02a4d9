/*
 * Shows a web page inside a rounded container below an app bar, taking its title and URL from
 * route arguments. The companion's route() builds a route to PATH that carries both values under
 * ARG_URL and ARG_TITLE. initWidget reads them back by the same keys, sets up the WebView and then
 * loads the URL.
 */
package cn.dralatia.filoink.account_module.h5

import android.webkit.WebSettings
import android.webkit.WebView

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.filoink.R
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.widget.appbar.FLAppBar2

import com.blankj.utilcode.util.ConvertUtils
import com.qmuiteam.qmui.layout.QMUIFrameLayout

class SimpleH5WebActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_simple_h5_web_container
    }

    override fun initWidget() {
        findViewById<FLAppBar2>(R.id.app_bar).setTitle(this.parse(ARG_TITLE))
        findViewById<FLAppBar2>(R.id.app_bar).onBackClick { finish() }
        // The corner radius is converted from 10dp to pixels, so the rounding looks the same on
        // every screen density.
        findViewById<QMUIFrameLayout>(R.id.webViewContainer).setRadius(ConvertUtils.dp2px(10f))

        // The URL is read under the same key that route() attaches it with.
        val url: String = parse(ARG_URL)
        val webView = findViewById<WebView>(R.id.webView)
        val webSettings = webView.settings

        //让WebView能够执行javaScript脚本
        webSettings.javaScriptEnabled = true
        //让WebView能够支持缩放,默认为true
        webSettings.setSupportZoom(true)
        //设置WebView是否可以由用户拖动缩放
        webSettings.builtInZoomControls = true
        //设置默认字符编码
        webSettings.defaultTextEncodingName = "GBK"
        //让WebView读取网页设置的viewport,默认为false
        webSettings.useWideViewPort = true
        //让WebView以概览模式加载页面，即按宽度缩小内容以适应屏幕,默认为false
        webSettings.loadWithOverviewMode = true
        //设置启用或禁用加载页面所需的DOM存储API,默认为false
        webSettings.domStorageEnabled = true
        //不使用缓存,只从网络加载,默认LOAD_DEFAULT
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        //这是 WebView 渲染页面上文本的缩放系数。默认值是 100。
        webSettings.textZoom = 100
        //https与http混合内容使用兼容模式,默认为MIXED_CONTENT_NEVER_ALLOW
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        //控制浏览器缩放的参数，隐藏那个内置的WebView缩放控制器
        webSettings.displayZoomControls = false

        // The page loads only after every setting above is applied, so the settings take effect
        // from the first request.
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    companion object {
        const val PATH = "/web/simple/h5"
        const val ARG_URL = "arg_url"
        const val ARG_TITLE = "arg_title"
        /**
         * The keys attached here must stay the same as the ones initWidget passes to parse, or the
         * title and URL will not reach the page.
         */
        fun route(title: String, url: String): IRouter {
            return Router.getInstance().build(PATH).with(ARG_URL, url).with(ARG_TITLE, title)
        }
    }


}
