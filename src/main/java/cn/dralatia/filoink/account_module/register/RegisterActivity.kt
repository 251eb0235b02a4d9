/*
 * Registration screen that collects a phone number and license consent, then requests a
 * verification code through RegisterViewModel. initComponents sends input and checkbox changes
 * into the view model's state and opens license dialogs. observeVM enables the fetch button from
 * the derived _enabled flag and reacts to the request result. On success it routes to code
 * verification with the phone number captured at click time; on failure it hands the error to
 * QuErrorManager.
 */
package cn.dralatia.filoink.account_module.register

import android.os.Bundle
import android.text.InputType

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.dialog.FLLicenseDelegate
import cn.dralatia.filoink.baselib.components.input.common.FLCommonInputWidget
import cn.dralatia.filoink.baselib.components.input.common.ICommonInput
import cn.dralatia.filoink.baselib.components.license.FLLicenseWidget
import cn.dralatia.filoink.baselib.components.license.ILicense
import cn.dralatia.filoink.router.FLCustomErrorHandler
import cn.dralatia.filoink.router.FLCustomErrorParser

import com.blankj.utilcode.util.MetaDataUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.ruffian.library.widget.RTextView

/**
 * 注册页
 */
class RegisterActivity: MVVMBaseActivity() {

    /**
     * Resolved lazily on first use, which happens in the init and observe callbacks.
     */
    private val viewModel: RegisterViewModel by lazy { activityViewModel(this, RegisterViewModel::class.java) }

    /**
     * Snapshot of the state taken when the fetch button is clicked; it is null until the first
     * click.
     */
    private var requestedState: RegisterState? = null

    /**
     * do some thing before set content view
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // 设置状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        super.onCreate(savedInstanceState)
    }

    override fun provideLayoutId()= R.layout.acitivty_register

    /**
     * init ui
     */
    override fun initComponents(savedInstanceState: Bundle?) {

        findViewById<FLAppBar>(R.id.app_bar).setState(IAppbar.State(Icons.ARROW_LEFT))

        findViewById<FLAppBar>(R.id.app_bar)
            .onBack { finish() }

        findViewById<FLCommonInputWidget>(R.id.fli_phone)
            .setState(ICommonInput.State(country = "+86", hint = "请输入手机号", inputType = InputType.TYPE_CLASS_PHONE))

        // Each edit copies the input's content into mobile, which together with accept decides
        // whether the button is enabled.
        findViewById<FLCommonInputWidget>(R.id.fli_phone).stateChanged {
            viewModel.setState { copy(mobile = it.content) }
        }

        findViewById<FLLicenseWidget>(R.id.license_widget).setState(ILicense.State())

        findViewById<FLLicenseWidget>(R.id.license_widget)
            .onStateChange { viewModel.accept(it.checked) }

        findViewById<FLLicenseWidget>(R.id.license_widget)
            .onLicenseClick {

                // The URL comes from the app's manifest metadata under this key and reaches the
                // dialog through its "url" extra.
                val url = MetaDataUtils.getMetaDataInApp("RE_LICENSE_URL")
                displayLicenseDialog(url)
            }
        findViewById<FLLicenseWidget>(R.id.license_widget)
            .onPrivacyClick {
                val url = MetaDataUtils.getMetaDataInApp("RE_PRIVACY_URL")
                displayLicenseDialog(url)
            }

        findViewById<RTextView>(R.id.btn_fetch_code)
            .setOnClickListener {
                // The snapshot is taken before requestCode so that the mobile forwarded later
                // matches the one the code was requested for.
                viewModel.withState { requestedState = it }
                viewModel.requestCode()
            }

    }

    /**
     * obtain needed data by init state
     */
    override fun initState(savedInstanceState: Bundle?) {}

    /**
     * ui -> viewModel, viewModel ->ui
     */
    override fun observeVM(savedInstanceState: Bundle?) {

        // The button follows the derived flag, so it becomes clickable only once a number is
        // entered and the license is accepted.
        viewModel.selectSubscribe(this, RegisterState::_enabled) {
            findViewById<RTextView>(R.id.btn_fetch_code)
                .isEnabled = it
        }

        // The first lambda navigates when the request Async resolves, and handleError receives the
        // Throwable for it.
        viewModel.asyncSubscribe(this, RegisterState::request, { toCodeVerify(this) }, ::handleError)
    }

    private fun toCodeVerify(host: FragmentActivity) {
        // Mobile is the one captured when the code was requested, so a later edit is not forwarded.
        viewModel.withState { oldState ->
            Router.getInstance()
                .build("code_verify")
                .with("action", "@register")
                .with("content", (requestedState ?: oldState).mobile)
                .go(host)
        }
    }

    /**
     * The dialog content comes from FLLicenseDelegate, which receives the URL, and opens with a
     * scale animation over a 0.65 dim.
     */
    private fun displayLicenseDialog(url: String) {
        QuDialogFragment.Builder(supportFragmentManager)
            .addDelegate(FLLicenseDelegate())
            .putExtras("url", url)
            .setAnim(R.style.dialog_scale_anim)
            .setDimAmount(.65f)
            .create()
            .show()
    }

    /**
     * The parser is built on this activity as its source, and FLCustomErrorHandler acts on what is
     * parsed; start runs the chain.
     */
    private fun handleError(e: Throwable) {
        QuErrorManager.with(this)
            .exception()
            .error(e)
            .parser(FLCustomErrorParser(ActivitySource(this)))
            .handler(FLCustomErrorHandler())
            .start()
    }

}
