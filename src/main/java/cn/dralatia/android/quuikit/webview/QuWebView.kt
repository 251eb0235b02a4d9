package cn.dralatia.android.quuikit.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView that runs the page's scripts and storage and opens links in itself rather than in a
 * browser. QuWebViewContainer clears its clients and destroys it.
 */
@SuppressLint("SetJavaScriptEnabled")
class QuWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
    }
}
