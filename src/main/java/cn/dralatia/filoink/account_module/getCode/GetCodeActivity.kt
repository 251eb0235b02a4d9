/*
 * Screen where the user enters content and asks for a code to be sent, backed by the GetSmsCodeVM
 * view model. Typing feeds onInputChange, and the button calls submit with the action argument.
 * Subscriptions to state then turn the button on or off, configure the input and title for the
 * action, and handle the request's outcome. On success the user is routed to code_verify with the
 * content and action, and a progress dialog is shown while the request loads.
 */
package cn.dralatia.filoink.account_module.getCode

import android.widget.TextView
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.input.common.FLCommonInputWidget
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.airbnb.mvrx.withState
import com.ruffian.library.widget.RTextView

class GetCodeActivity: BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_code_fetch
    }

    override fun initWidget() {
        with(findViewById<FLAppBar>(R.id.app_bar)) {
            setState(IAppbar.State(Icons.ARROW_LEFT))
            onBack(this@GetCodeActivity::finish)
        }

        findViewById<FLCommonInputWidget>(R.id.fli_content).stateChanged { state ->
            vm.onInputChange(state.content)
        }

        findViewById<RTextView>(R.id.btn_get_code).throttleFirstClick {
            vm.submit(parse<String>("action"))
        }

        // Runs after the listeners are attached; a missing content extra becomes an empty string,
        // which leaves the button disabled.
        vm.init(parse<String>("action"), intent.getStringExtra("content") ?: "")
    }

    override fun observeVM() {
        with(vm) {
            selectSubscribe(this@GetCodeActivity, GetCodeState::content) {
                // The button is enabled only for non-blank content, so "   " keeps it disabled.
                findViewById<RTextView>(R.id.btn_get_code).isEnabled = it.isNotBlank()
            }

            selectSubscribe(this@GetCodeActivity, GetCodeState::action) { _ ->
                findViewById<FLCommonInputWidget>(R.id.fli_content).setState(withState(vm) { it.input })
                findViewById<TextView>(R.id.tv_title).text = withState(vm) { it.title }
            }

            // UniqueOnly delivers each request value once, so a success does not navigate again
            // when the subscription is re-delivered.
            selectSubscribe(this@GetCodeActivity, GetCodeState::request, UniqueOnly("request")) { req ->
                req.isFail(this@GetCodeActivity::handleCommonError)
                req.isSuccess {
                    Router.getInstance().build("code_verify")
                        .with("content", withState(vm) { it.content })
                        .with("action", withState(vm) { it.action })
                        .go(this@GetCodeActivity)
                }
                req.isLoading { getCodeLoading.show() }
                req.isComplete { getCodeLoading.dismiss() }
            }
        }
    }

    private val vm: GetSmsCodeVM by viewModel()

    /**
     * Created lazily on first use and shared by show and dismiss, so both act on one dialog.
     */
    val getCodeLoading by lazy {
        this.createProgressDialog("等待中...")
    }
}
