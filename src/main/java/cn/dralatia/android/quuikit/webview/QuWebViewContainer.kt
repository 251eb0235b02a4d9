/*
 * Hosts a single web view that fills the container; onDestroy detaches it, clears its clients and
 * destroys it.
 */
package cn.dralatia.android.quuikit.webview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class QuWebViewContainer : FrameLayout {
  private var webView: QuWebView? = null

  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
  ) : super(context, attrs, defStyleAttr)

  fun addWebView(webView: QuWebView) {
    this.webView = webView
    addView(webView, createWebViewLayoutParams())
  }

  fun onDestroy() {
    // The view is detached from the hierarchy and both clients are set to null before destroy is
    // called.
    removeView(webView)
    removeAllViews()
    webView?.apply {
      webChromeClient = null
      webViewClient = null
      destroy()
    }
  }

  private fun createWebViewLayoutParams(): ViewGroup.LayoutParams =
    ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

}
