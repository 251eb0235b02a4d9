/*
 * Extension helpers that bind a ViewPager2 to the fragment adapter, register page callbacks
 * through a setup lambda and turn class lists into creators.
 */
package cn.dralatia.filoink.widget.viewpager2

import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.bind(configuration: ViewPager2Configuration): ViewPager2FragmentStateAdapter {
    return ViewPager2FragmentStateAdapter(this, configuration)
}

fun ViewPager2._registerOnPageChangeCallback(action: ((callback: OnPageChangeCallbackImpl) -> Unit)?) {
    val callback = OnPageChangeCallbackImpl()
    // Listeners are set before registration. A null action registers a callback with no listeners.
    action?.invoke(callback)
    this.registerOnPageChangeCallback(callback)
}

fun List<Class<*>>.toFragmentCreator(): List<FragmentCreator<Unit>> {
    return map { FragmentCreator(clazz = it, data = Unit) }
}
