/*
 * Creates the callbacks object, runs init on it to set its handlers, then registers it with this
 * Application.
 */
package cn.dralatia.android.qurouter

import android.app.Application

fun Application._registerActivityLifecycleCallbacks(init: ActivityLifecycleCallbacksImpl.() -> Unit) {
    val callbacks = ActivityLifecycleCallbacksImpl().apply(init)
    registerActivityLifecycleCallbacks(callbacks)
}
