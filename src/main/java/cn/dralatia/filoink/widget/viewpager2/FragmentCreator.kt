/*
 * Reflectively builds a new Fragment on every read of fragment, then lets subclasses attach data
 * through initArgument.
 */
package cn.dralatia.filoink.widget.viewpager2

import androidx.fragment.app.Fragment

open class FragmentCreator<T>(val data: T, private val clazz: Class<*>) {
    val fragment: Fragment
        get() {
            val instance = clazz.newInstance() as Fragment
            initArgument(data, instance)
            return instance
        }

    open fun initArgument(data: T, fragment: Fragment) {}
}
