package cn.dralatia.filoink.account_module.auth.faceDetect.webClient

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps the face check's web pages inside the WebView. Other schemes, such as the callbackUrl the
 * page goes to when it is done, are not loaded: the screen learns the result by polling.
 */
class H5FaceWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val scheme = request.url.scheme
        return scheme != "http" && scheme != "https"
    }
}
