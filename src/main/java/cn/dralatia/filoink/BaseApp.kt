package cn.dralatia.filoink

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quclient.QuClientConfig
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.RouterConfig
import cn.dralatia.filoink.baselib.http.token.TokenInterceptorFactory
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.pay.PayManager
import cn.dralatia.filoink.sdk.TXPusherSDK
import com.blankj.utilcode.util.MetaDataUtils
import io.reactivex.plugins.RxJavaPlugins

/**
 * The application: INSTANCE is the global context the app's helpers reach, and runOnUIThread
 * posts work to the main thread from any thread.
 */
class BaseApp : Application() {

    companion object {
        lateinit var INSTANCE: BaseApp
            private set

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        fun runOnUIThread(action: Runnable) = runOnUIThread(action, 0L)

        fun runOnUIThread(action: Runnable, delayMillis: Long) {
            mainHandler.postDelayed(action, delayMillis)
        }
    }

    /**
     * Starts what the libraries leave to the app: the persisted app state, the HTTP client on the
     * manifest's BASE_URL with the token header, the routes of the "app" module, WeChat Pay and the
     * push SDK (no push licence is had here, so it is handed none). Streams subscribed without an
     * error handler end in RxJava's error handler, which logs them instead of ending the app.
     */
    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        RxJavaPlugins.setErrorHandler { Log.w("BaseApp", "stream ended without an error handler", it) }
        SpfDelight.INSTANCE.initialize(this)
        QuClient.INSTANCE.initialize(
            QuClientConfig.Builder(this)
                .setBasrUrl(MetaDataUtils.getMetaDataInApp("BASE_URL"))
                .setTokenInterceptor(TokenInterceptorFactory.INSTANCE.get())
                .build()
        )
        Router.initialize(RouterConfig(this, modules = listOf("app")))
        PayManager.init(this)
        TXPusherSDK.init(packageName, "", "", this)
    }
}
