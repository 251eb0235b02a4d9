/*
 * Shows the screen that follows a failed face check, titled as personal or company auth according
 * to the passed auth type. The app-bar back and the hardware back key both return to the
 * "/auth/person" route through QuActivityManager. The next button does the same, then builds a
 * fresh "/auth/person" screen through the Router and closes itself.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect

import android.view.KeyEvent
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.constants.AuthType
import cn.dralatia.filoink.common.BaseActivity
import com.ruffian.library.widget.RTextView

class FaceAuthResultActivity : BaseActivity() {

    companion object {
        const val PATH = "/auth/faceAuthFail"
        const val ARG_AUTH_TYPE = "ARG_AUTH_TYPE"
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_face_auth_failed
    }

    override fun initWidget() {
        // The extra must be present, or the !! throws; FaceDetectActivity sets it on its failure
        // route.
        val authType = parse<Int>(ARG_AUTH_TYPE)!!
        findViewById<FLAppBar>(R.id.app_bar).setState(
            IAppbar.State(
                Icons.ARROW_LEFT, if (authType == AuthType.TYPE_PERSON) "个人认证" else "企业认证"
            )
        )
        findViewById<FLAppBar>(R.id.app_bar).onBack {
            QuActivityManager.INSTANCE.navigateToActivity("/auth/person") {
                finish()
            }
        }

        findViewById<RTextView>(R.id.nextBtn).setOnClickListener {
            // The form finished when it opened the face check, so retry opens it anew.
            QuActivityManager.INSTANCE.navigateToActivity("/auth/person") {
                Router.getInstance().build("/auth/person").go(this)
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // No callback is passed here, so unlike the app-bar back, this path never calls finish
            // itself.
            QuActivityManager.INSTANCE.navigateToActivity("/auth/person")
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

}
