/*
 * Adapts Application.ActivityLifecycleCallbacks to two optional lambdas. Created and destroyed
 * events go to whatever handler was last stored through _onActivityCreated or
 * _onActivityDestroyed, and nothing happens while a handler is unset. The other five callbacks are
 * empty.
 */
package cn.dralatia.android.qurouter

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleCallbacksImpl : Application.ActivityLifecycleCallbacks {

    private var onActivityCreated: ((activity: Activity?, savedInstanceState: Bundle?) -> Unit)? = null
    private var onActivityDestroyed: ((Activity?) -> Unit)? = null

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        onActivityCreated?.invoke(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
        onActivityDestroyed?.invoke(activity)
    }

    /**
     * A later call replaces the earlier handler, and the handler is read at the moment of each
     * event, so it may also be set after registration.
     */
    fun _onActivityCreated(onActivityCreated: (activity: Activity?, savedInstanceState: Bundle?) -> Unit) {
        this.onActivityCreated = onActivityCreated
    }

    fun _onActivityDestroyed(onActivityDestroyed: (Activity?) -> Unit) {
        this.onActivityDestroyed = onActivityDestroyed
    }
}
