package cn.dralatia.android.qurouter

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Parse the intent extras value with given name of the key of argument.
 */
fun <T : Any> FragmentActivity.parse(key: String): T =
    // Throw an exception to user when the extras are missing.
    (intent.extras ?: throw IllegalStateException("intent extras can't be null")).get(key) as T

/**
 * Parse the fragment arguments value with given name of the key of argument.
 */
fun <T : Any> Fragment.parse(key: String): T =
    // Throw an exception to user when the arguments are missing.
    (this.arguments ?: throw IllegalStateException("arguments can't be null")).get(key) as T

/**
 * Parse the result extras value with given name of the key of argument.
 */
fun <T : Any> Intent.parse(key: String): T =
    (this.extras ?: throw IllegalStateException("extras can't be null")).get(key) as T

/**
 * Parse the result extras value with given name of the key of argument
 * and a default value if no value found.
 */
fun <T> Intent.parse(key: String, defValue: T): T =
    if (extras != null) {
        (this.extras?.get(key) ?: defValue) as T
    } else {
        // The default also applies when the key is absent or maps to null. The value's type is not
        // checked here, so a mismatch fails where the caller uses it.
        defValue
    }
