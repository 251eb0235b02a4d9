/*
 * Entry screen that decides where the app opens. A launcher tap that reopens a running task just
 * closes this screen. A scheme link that arrives while other activities exist is routed at once.
 * Otherwise permissions are requested first. Once they are granted, OpenInstall starts and a
 * profile fetch runs, and either outcome leads to login or to the main tab, followed by any deep
 * link.
 */
package cn.dralatia.filoink.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log

import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.notarize.detail.NotarizeOrderDetailActivity
import cn.dralatia.filoink.account_module.profile.UserProfileRepo
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.RuntimeRationale
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.common.BaseActivity

import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.model.AppData

class SplashActivity : BaseActivity() {
    override fun getLayoutRes() = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launcher reopened an already running task: keep the existing stack
        if (!isTaskRoot && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            val action = intent.action
            if (action != null && action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }

        // A link with other activities on the stack skips permissions and the profile wait, and
        // opens its target over the existing screens.
        if (checkIntentHasSchema() && QuActivityManager.INSTANCE.getActivityCount() > 1) {
            parseUrlThenJump()
            finish()
            return
        }

        requestPermission()
    }

    /**
     * Despite the name, no dialog is shown here: OpenInstall is initialised, its install data is
     * only logged when it arrives, and the profile fetch starts straight away.
     */
    private fun showPrivacyDialog() {
        OpenInstall.init(this)
        OpenInstall.getInstall(object : AppInstallAdapter() {
            override fun onInstall(appData: AppData) {
                Log.d("OpenInstall", "getInstall : installData = $appData")
            }
        })
        delay();
    }


    /**
     * Only host "notarize" with path "/qrcode" and a non-blank id opens a page. For example, id
     * "42" opens order 42, while id "abc" fails toLong, is caught and opens nothing.
     */
    private fun parseUrlThenJump() {
        val id = intent.data?.getQueryParameter("id")
        val host = intent.data?.host
        val path = intent.data?.path
        if (host == "notarize") {
            path?.let {
                if (it == "/qrcode") {
                    id?.let {
                        if (id.isNotBlank()) {
                            val orderId = try {
                                intent.data?.getQueryParameter("id")?.toLong()
                            } catch (th: Throwable) {
                                th.printStackTrace()
                                null
                            }
                            orderId?.let {
                                NotarizeOrderDetailActivity.route(it).go(this)
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * RuntimeDenied receives two callbacks: the first closes this screen and the second asks again
     * by calling this method recursively.
     */
    @SuppressLint("CheckResult")
    private fun requestPermission() {
        this.permission()
            .runtime()
            .permission(
                listOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_PHONE_STATE
                )
            )
            .rationale(RuntimeRationale())
            .denied(RuntimeDenied({
                finish()
            }, {
                requestPermission()
            }))
            .granted {
                showPrivacyDialog()
            }
            .start()
    }

    /**
     * The profile value itself is unused. The fetch, plus a 300 ms sleep on the IO thread, sets
     * how long the splash stays.
     */
    private fun delay() {
        UserProfileRepo().getProfile()
                .subscribeOnIO()
                .doOnNext {
                    Thread.sleep(300)
                }
                .observeOnMain()
                .subscribe({
                    jump2MainTab()
                }, {
                    it.printStackTrace()
                    // A 9010/9011 answer has already opened login and finished this screen.
                    if (!isFinishing) jump2MainTab()
                })
                .disposeOnClear()
    }

    /**
     * The login flag decides the target. The screen finishes in both branches, so back never
     * returns to the splash.
     */
    private fun jump2MainTab() {
        if (!SpfDelight.INSTANCE.state.login.isLogin) {
            Router.instance.build("login").go(this)
        } else {
            (Router.instance.build("main").go(this))
            // The deep link is opened after main so that its page lands on top of the main tab.
            if (checkIntentHasSchema()) {
                parseUrlThenJump()
            }
        }
        finish()
    }


    /**
     * True only when the intent carries a data URI that has a scheme. The whole intent URI is
     * logged on every call.
     */
    private fun checkIntentHasSchema(): Boolean {
        Log.d("Splash", "intent url ${this.intent.toURI()}")
        return this.intent.data != null && this.intent.data?.scheme != null
    }
}
