/*
 * Shows the screen confirming that a signature was submitted. It sets the app bar title, fills a
 * NotarizeResultView with an icon, a headline and a hint in more than one color, and makes the
 * button navigate to the "main" route. initWidget looks views up by id, so the layout from
 * getLayoutRes must contain app_bar, resultView and nextBtn.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.result

import android.graphics.Color
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.evis_module.notarize.signature.result.view.NotarizeResultView
import com.ruffian.library.widget.RTextView

class SignatureSucceedActivity : BaseActivity() {

    companion object {
        const val PATH = "/notarize/signSucceed"
    }

    override fun getLayoutRes(): Int = R.layout.activity_notarize_invalid_qr_code

    override fun initWidget() {
        findViewById<FLAppBar>(R.id.app_bar).setState(
            IAppbar.State(
                title = "扫码签名"
            )
        )

        // The hint is three appended segments, each followed by its own setColor call. The
        // bracketed middle phrase gets a different color value from the text around it, and
        // richTxt turns the result into the CharSequence that render expects.
        findViewById<NotarizeResultView>(R.id.resultView).render(
            R.drawable.icon_notarize_sign_succeed,
            "签名提交成功！",
            QuSpan.Builder()
                .append("签名完成，请前往网页端继续进行")
                .setColor(Color.parseColor("#FF666666"))
                .append("「出证申请」")
                .setColor(Color.parseColor("#FFEB4D44"))
                .append("流程")
                .setColor(Color.parseColor("#FF666666"))
                .create()
                .richTxt()
        )

        // Only navigation happens here; this activity is not finished in the listener.
        findViewById<RTextView>(R.id.nextBtn).setOnClickListener {
            QuActivityManager.INSTANCE.navigateToActivity("main")
        }

    }

}
