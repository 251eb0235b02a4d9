/*
 * A context wrapper whose application context hands out a WindowManager that swallows failures
 * when adding views. getApplicationContext returns an ApplicationContextWrapper, whose
 * getSystemService wraps the window service in a WindowManagerWrapper. That wrapper passes every
 * call straight to the real manager except addView, which catches and prints any Throwable,
 * BadTokenException included, instead of letting it propagate.
 */
package cn.dralatia.android.quuikit.toast

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Region
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

@SuppressLint("ShowToast")
class SafeToastContext(context: Context, private val toast: Toast) : ContextWrapper(context) {

    class WindowManagerWrapper(val manager: WindowManager) : WindowManager {
        override fun getDefaultDisplay(): Display {
            return manager.defaultDisplay
        }

        override fun addView(view: View, params: ViewGroup.LayoutParams) {
            try {
                // adding the toast window may fail, so errors are only logged
                manager.addView(view, params)
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
            manager.updateViewLayout(view, params)
        }

        override fun removeView(view: View) {
            manager.removeView(view)
        }

        override fun removeViewImmediate(view: View) {
            manager.removeViewImmediate(view)
        }

        override fun requestAppKeyboardShortcuts(receiver: WindowManager.KeyboardShortcutsReceiver, deviceId: Int) =
            manager.requestAppKeyboardShortcuts(receiver, deviceId)

        override fun getCurrentImeTouchRegion(): Region = manager.currentImeTouchRegion
    }

    class ApplicationContextWrapper(context: Context) : ContextWrapper(context) {
        override fun getSystemService(name: String): Any? {
            // Only the window service is wrapped; every other service name falls through to the
            // normal lookup.
            if (Context.WINDOW_SERVICE == name) {
                // The cast expects the base context to return a WindowManager for this name; a
                // null result would throw here.
                val manager = baseContext.getSystemService(name) as WindowManager
                return WindowManagerWrapper(manager)
            }
            return super.getSystemService(name)
        }
    }

    /**
     * A new wrapper is made on each call, around the base context's application context, so
     * anything that asks for the application context gets the guarded window manager.
     */
    override fun getApplicationContext(): Context {
        return ApplicationContextWrapper(baseContext.applicationContext)
    }
}
