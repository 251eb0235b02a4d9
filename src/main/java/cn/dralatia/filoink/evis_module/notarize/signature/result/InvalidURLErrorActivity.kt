package cn.dralatia.filoink.evis_module.notarize.signature.result

import cn.dralatia.android.qurouter.parse
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.evis_module.notarize.signature.result.view.NotarizeResultView
import com.ruffian.library.widget.RTextView

/**
 * Shown by the QR scan screen when the scanned code is not a valid signing link; the reason comes
 * in "arg_err_msg". The button closes this screen, back to the scanner, which scans again.
 */
class InvalidURLErrorActivity : BaseActivity() {

    companion object {
        const val PATH = "/notarize/invalidQRCode"
    }

    override fun getLayoutRes(): Int = R.layout.activity_notarize_invalid_qr_code

    override fun initWidget() {
        findViewById<FLAppBar>(R.id.app_bar).setState(
            IAppbar.State(
                title = "扫码签名"
            )
        )

        findViewById<NotarizeResultView>(R.id.resultView).render(
            R.drawable.ic_closecircle_error,
            "二维码无效",
            parse<String>("arg_err_msg")
        )

        findViewById<RTextView>(R.id.nextBtn).apply {
            text = "重新扫码"
            setOnClickListener { finish() }
        }
    }

}
