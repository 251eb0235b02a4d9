/*
 * Shows the result of an auth request as a list, driven by an MvRx view model. initWidget wires
 * the app bar actions, registers the item delegates and then asks the view model to load the
 * result. observeVM pushes the state's app bar, items and request status into the views as each
 * field changes. The app bar's back and submit buttons and the hardware back key all lead to
 * handleBackPressed.
 */
package cn.dralatia.filoink.account_module.auth.authResult

import android.graphics.Color
import android.view.KeyEvent
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.authResult.delegate.ImageDelegate
import cn.dralatia.filoink.account_module.auth.authResult.delegate.ItemDelegate
import cn.dralatia.filoink.account_module.auth.authResult.delegate.SectionDelegate
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isFail
import com.airbnb.mvrx.viewModel
import kotlinx.android.synthetic.main.activity_auth_result.*

class AuthResultActivity : BaseActivity() {

    companion object {
        const val PATH = "account/authResult"
        fun route(): IRouter = Router.getInstance().build(PATH)
    }

    private val vm: AuthResultVM by viewModel()

    override fun getLayoutRes() = R.layout.activity_auth_result

    override fun initWidget() {

        findViewById<FLAppBar>(R.id.app_bar).run {
            onBack { handleBackPressed() }
            onSubmit { handleBackPressed() }
            getSubmitView().setTextColor(Color.parseColor("#FF333333"))
        }

        // Delegates are registered before initialize so the adapter can render each item type the
        // state's list may hold.
        rcv_list.bind().run {
            add(ItemDelegate())
            add(ImageDelegate())
            add(SectionDelegate())
        }.initialize()

        vm.getAuthResult()
    }

    override fun observeVM() {

        vm.selectSubscribe(this, AuthResultState::appbar) {
            app_bar.setState(it)
        }

        vm.selectSubscribe(this, AuthResultState::items) {
            rcv_list.update(it)
        }

        vm.selectSubscribe(this, AuthResultState::request) {
            it.isFail(::handleCommonError)
        }
    }

    // Consuming the back key by returning true skips the default finish, so leaving this screen
    // always goes through handleBackPressed.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    // Navigates through QuActivityManager to the activity registered as "user_centre", passing a
    // lambda that finishes this activity.
    private fun handleBackPressed() {
        QuActivityManager.INSTANCE
            .navigateToActivity("user_centre") { finish() }
    }
}
