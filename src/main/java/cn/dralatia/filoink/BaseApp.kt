package cn.dralatia.filoink

import android.app.Application
import android.os.Handler
import android.os.Looper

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

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
    }
}
