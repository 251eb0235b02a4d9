/*
 * Reduces TextWatcher to one callback, run after each text change with the editable as receiver;
 * the other two hooks do nothing.
 */
package cn.dralatia.android.quuikit.authcode

import android.text.Editable
import android.text.TextWatcher

internal class TextWatcherImpl(private val listener: Editable.() -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        listener.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
