/*
 * Forwards only the delete key's key-down to the callback and consumes it; all other keys pass
 * through unhandled.
 */
package cn.dralatia.android.quuikit.authcode

import android.view.KeyEvent
import android.view.View

internal class OnKeyListenerAdapter(private val listener: (View) -> Unit) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
            listener.invoke(v)
            return true
        }
        return false
    }
}
