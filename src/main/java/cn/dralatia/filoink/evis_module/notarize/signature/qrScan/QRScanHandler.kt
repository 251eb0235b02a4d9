/*
 * Adapts the ZXing view's delegate interface to two optional lambdas, which are set through
 * chained builder calls.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.qrScan

import cn.bingoogolapple.qrcode.core.QRCodeView

class QRScanHandler : QRCodeView.Delegate {
    private var successCallback: ((String) -> Unit)? = null

    private var onFailCallback: (() -> Unit)? = null

    override fun onScanQRCodeSuccess(result: String?) {
        // A null result or a missing success callback drops the scan silently.
        if (result == null || successCallback == null) {
            return
        }

        successCallback?.invoke(result)
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    /**
     * Camera-open failures reach the fail callback only if one was set. Brightness changes above
     * are ignored.
     */
    override fun onScanQRCodeOpenCameraError() {
        onFailCallback?.invoke()
    }

    /**
     * Returns this for chaining. Calling it again replaces the earlier callback.
     */
    fun onScanSuccess(callback: ((String) -> Unit)): QRScanHandler {
        this.successCallback = callback
        return this
    }

    fun onFail(failCallback: () -> Unit): QRScanHandler {
        this.onFailCallback = failCallback
        return this
    }
}
