/*
 * Typed SharedPreferences access for SpfDelegate, where the runtime class of the value picks the
 * matching getter or putter for Long, String, Int, Boolean or Float; any other value, null
 * included, raises IllegalStateException.
 */
package cn.dralatia.android.utillib

import android.content.Context

/**
 * The preferences file is looked up again on every access instead of being held.
 */
private val <T> SpfDelegate<T>.prefs
  get() = context.getSharedPreferences(name, Context.MODE_PRIVATE)

@Suppress("UNCHECKED_CAST")
internal fun <T> SpfDelegate<T>.getPrefs(name: String, value: T): T = with(value) {
  val res: Any = when (value) {
    is Long -> prefs.getLong(name, value)
    is String -> prefs.getString(name, value)
    is Int -> prefs.getInt(name, value)
    is Boolean -> prefs.getBoolean(name, value)
    is Float -> prefs.getFloat(name, value)
    else -> error("unknown value: $value")
  }
  res as T
}

internal fun <T> SpfDelegate<T>.putPrefs(name: String, value: T) = with(value) {
  // Each write opens its own editor and finishes with apply, which updates memory at once and
  // writes to disk asynchronously.
  when (value) {
    is Long -> prefs.edit().putLong(name, value).apply()
    is String -> prefs.edit().putString(name, value).apply()
    is Int -> prefs.edit().putInt(name, value).apply()
    is Boolean -> prefs.edit().putBoolean(name, value).apply()
    is Float -> prefs.edit().putFloat(name, value).apply()
    else -> error("unknown value: $value")
  }
}
