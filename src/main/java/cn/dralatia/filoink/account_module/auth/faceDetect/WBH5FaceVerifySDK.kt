package cn.dralatia.filoink.account_module.auth.faceDetect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * The face check is a plain web page from the backend (authUrl): this helper sets the WebView up
 * for it and hands the page's camera capture results back to it.
 */
class WBH5FaceVerifySDK private constructor() {

    private var fileCallback: ValueCallback<Array<Uri>>? = null

    fun setWebViewSettings(webView: WebView, context: Context) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            mediaPlaybackRequiresUserGesture = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            setGeolocationDatabasePath(context.cacheDir.path)
        }
    }

    /** Opens the camera or file picker the page asks for; the result comes back through [receiveH5FaceVerifyResult]. */
    fun startFileChooser(activity: Activity, callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams): Boolean {
        fileCallback?.onReceiveValue(null)
        fileCallback = callback
        activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER)
        return true
    }

    fun receiveH5FaceVerifyResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_FILE_CHOOSER) return false
        fileCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        fileCallback = null
        return true
    }

    companion object {
        const val REQUEST_FILE_CHOOSER = 0x4651

        private val instance = WBH5FaceVerifySDK()

        fun getInstance() = instance
    }
}
