/*
 * Requests the camera permission and hosts the H5 face-verification page in a WebView, while the
 * view model polls auth status. initWidget reads the URL and auth type, sets up the WebView and
 * its cookies, loads the page and starts the loop. observeVM passes each successful poll to
 * handleFaceAuthResult, which opens the person or company result screen or the failure screen and
 * closes this one. Back presses first ask for confirmation.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.faceDetect.webClient.H5FaceWebChromeClient
import cn.dralatia.filoink.account_module.auth.faceDetect.webClient.H5FaceWebViewClient
import cn.dralatia.filoink.account_module.widgets.AuthInterceptor2
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.dto.constants.AuthType
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isSuccess
import com.airbnb.mvrx.viewModel
import com.fm.openinstall.OpenInstall

class FaceDetectActivity : BaseActivity() {

    private val vm: FaceDetectVM by viewModel()

    override fun getLayoutRes(): Int = R.layout.activity_auth_face_detect

    /**
     * Read in initWidget; if the extra is missing it stays TYPE_NONE, which the title and the
     * routing then treat as the company case.
     */
    private var authType = AuthType.TYPE_NONE

    companion object {
        const val PATH = "auth/faceDetect"

        const val ARG_AUTH_URL = "arg_auth_url"

        const val ARG_AUTH_TYPE = "arg_auth_type"

        fun route(faceDetectUrl: String, authType: Int): IRouter {
            return Router.getInstance().build(PATH).with(ARG_AUTH_URL, faceDetectUrl)
                .with(ARG_AUTH_TYPE, authType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the camera is denied, or the user is sent to the system settings, the screen closes.
        this.permission().runtime()
            .permission(listOf(Manifest.permission.CAMERA))
            .denied(
                RuntimeDenied(onDenied = { finish() }, { }, onSysSettingsClick = ::finish)
            ).start()
    }


    override fun initWidget() {
        authType = intent.getIntExtra(ARG_AUTH_TYPE, AuthType.TYPE_NONE)
        // A missing URL falls back to an empty string, which is still loaded.
        val authUrl = intent.getStringExtra(ARG_AUTH_URL) ?: ""
        initToolbar()
        initWebView()
        findViewById<WebView>(R.id.webView).loadUrl(authUrl)
        vm.startLoop()
    }

    private fun initToolbar() {
        findViewById<FLAppBar>(R.id.app_bar).setState(
            IAppbar.State(
                Icons.ARROW_LEFT, if (authType == AuthType.TYPE_PERSON) "个人认证" else "企业认证", "", false
            )
        )
        findViewById<FLAppBar>(R.id.app_bar).onBack {
            handleBackPress()
        }
    }

    private fun initWebView() {
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(findViewById(R.id.webView), applicationContext)
        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        // Third-party cookie control exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(findViewById(R.id.webView), true)
        }
        cookieManager.setAcceptCookie(true)
        findViewById<WebView>(R.id.webView).webViewClient =
            H5FaceWebViewClient()
        findViewById<WebView>(R.id.webView).webChromeClient =
            H5FaceWebChromeClient(this)
    }

    override fun observeVM() {
        vm.selectSubscribe(this, FaceDetectState::authResult) {
            data -> data.isSuccess {
                this.handleFaceAuthResult(
                    it
                )
            }
        }
    }

    internal fun handleFaceAuthResult(authResult: FLResult<AuthInfoResp>?) {
        // A null result or null data counts as neither verified nor failed, so nothing happens and
        // the screen stays open.
        val isAuth = authResult?.data?.isAuth() ?: false
        val isFaceAuthFailed = authResult?.data?.isFaceAuthFailed() ?: false
        // Verified wins over failed when both flags are set, because it is checked first.
        if (isAuth) {
            // The !! holds because isAuth is true only when authResult and its data are non-null.
            SpfDelight.INSTANCE.dispatch(OnAuth(authResult!!))
            if (authType == AuthType.TYPE_PERSON) {
                Router.getInstance().build("account/authResult")
                    .addInterceptor(AuthInterceptor2(this, supportFragmentManager))
                    .go(this)
            } else {
                Router.getInstance().build("account/company")
                    .go(this)
            }
            // The screen closes right after routing, so backing out of the result screen does not
            // return to the face check.
            finish()
            OpenInstall.reportEffectPoint("auth", 1)
        } else if (isFaceAuthFailed) {
            // This is the same path as FaceAuthResultActivity.PATH; the auth type goes along so
            // that screen's title matches.
            Router.getInstance().build("/auth/faceAuthFail")
                .with(FaceAuthResultActivity.ARG_AUTH_TYPE, authType).go(this)
            finish()
        }
    }

    private fun handleBackPress() {
        // Only confirming the dialog runs the close action; dismissing it leaves the page as it
        // is.
        createCommonDialog("确认退出", "请注意，确认退出后，已填写内容将不被保留") {
            QuActivityManager.INSTANCE.finishActivity()
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is also passed on to the SDK.
        WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is looked up after super.onDestroy, and any exception during teardown is
        // swallowed.
        try {
            if (findViewById<WebView>(R.id.webView) != null) {
                findViewById<WebView>(R.id.webView).removeAllViews()
                findViewById<WebView>(R.id.webView).destroy()
            }
        } catch (ignore: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key takes the same confirmation path as the app-bar arrow instead of
        // leaving at once.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

}
