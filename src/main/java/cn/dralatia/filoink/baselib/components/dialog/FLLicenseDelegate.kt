/*
 * Shows a web page inside a dialog. onCreateHolder builds a QuWebView in code and adds it to the
 * layout's container. onBindHolder wires the close button and loads the page named by the "url"
 * param. onViewDestroyed tears the container down and drops the web view, and the fields carry
 * these views between the three calls.
 */
package cn.dralatia.filoink.baselib.components.dialog

import android.view.LayoutInflater
import android.view.View
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.android.quuikit.iconfont.QuIconView
import cn.dralatia.android.quuikit.webview.QuWebView
import cn.dralatia.android.quuikit.webview.QuWebViewContainer
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.baselib.components.Icons

class FLLicenseDelegate : BaseDelegate() {

    /**
     * Kept so that onViewDestroyed can reach the container after binding.
     */
    private var container: QuWebViewContainer? = null
    private var webView: QuWebView? = null

    override fun onCreateView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_delegate_fl_license, null)
    }

    override fun onCreateHolder(holder: DialogHolder, dialogInterface: QuDialog) {
        // The web view is created with the holder's context rather than declared in the layout,
        // then handed to the container.
        container = holder.getView<QuWebViewContainer>(R.id.webview_container).apply {
            webView = QuWebView(holder.context())
            addWebView(checkNotNull(webView))
        }
    }

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {

        holder.getView<QuIconView>(R.id.btn_close).icon(Icons.CLOSE)
        holder.getView<QuIconView>(R.id.btn_close).setOnClickListener {
            dialog.dismiss()
        }

        // The ?. skips loading when onCreateHolder has not run or onViewDestroyed has cleared the
        // web view.
        webView?.loadUrl(params.parse<String>("url"))
    }

    /**
     * The container is destroyed first, then the field is cleared so that a later bind does not
     * load into the destroyed view.
     */
    override fun onViewDestroyed() {
        container?.onDestroy()
        webView = null
    }

}
