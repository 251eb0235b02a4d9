package cn.dralatia.android.qurouter

import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * Quick set the result and finish this activity.
 *
 */
fun FragmentActivity.setResultThenFinish(code: Int, init: Intent.() -> Unit) {
    // The result is set before finish so the caller receives it.
    setResult(code, Intent().apply(init))
    finish()
}
