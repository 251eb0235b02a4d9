/*
 * Property delegate that reads and writes one SharedPreferences value, using name as both the
 * preferences file and the key, and returning default when nothing is stored.
 */
package cn.dralatia.android.utillib

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

////////////////////////////////////////////////////////////////
// SharedPreferences delegate

class SpfDelegate<T>(
    val context: Context,
    val name: String,
    val default: T
) : ReadWriteProperty<Any?, T> {

  override fun getValue(thisRef: Any?, property: KProperty<*>) = getPrefs(name, default)

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = putPrefs(name, value)
}
