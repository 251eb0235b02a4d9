package cn.dralatia.filoink.account_module.auth.faceDetect.webClient

import android.app.Activity
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import cn.dralatia.filoink.account_module.auth.faceDetect.WBH5FaceVerifySDK

/**
 * Grants the face check's page the camera (the screen asked for the permission) and hands its
 * capture requests to [WBH5FaceVerifySDK].
 */
class H5FaceWebChromeClient(private val activity: Activity) : WebChromeClient() {

    override fun onPermissionRequest(request: PermissionRequest) {
        request.grant(request.resources)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean = WBH5FaceVerifySDK.getInstance().startFileChooser(activity, filePathCallback, fileChooserParams)
}
