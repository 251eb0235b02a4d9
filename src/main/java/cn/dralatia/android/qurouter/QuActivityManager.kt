package cn.dralatia.android.qurouter

import android.app.Activity
import android.app.Application

class QuActivityManager private constructor() : IActivityManager {
    companion object {
        val INSTANCE by lazy { QuActivityManager() }
    }

    /**
     * Activities are kept in creation order, so the last element is the top. Entries are added on
     * create and removed on destroy.
     */
    internal val stack = ArrayList<Activity>()

    /**
     * Initialize [QuActivityManager] to monitor [Activity] lifecycle.
     *
     * @param[context] [QuRouter.initialize] parameter application.
     */
    fun initialize(context: Application) {
        context._registerActivityLifecycleCallbacks {
            _onActivityCreated { activity, _ -> activity?.let { stack.add(it) } }
            _onActivityDestroyed { activity -> stack.remove(activity) }
        }
    }

    /**
     * Finish the top [Activity] in stack.
     */
    override fun finishActivity() {
        if (stack.isEmpty()) return
        // This only calls finish. The entry leaves the stack later, when the destroy callback
        // fires.
        stack.last().finish()
    }

    /**
     * Finish all [Activity] that specific to the page with given the path in the stack.
     *
     * @param path addressed by given the path.
     */
    override fun finishActivity(path: String) {
        Router.instance.routeTable()[path]?.let { clazz ->
            val it = stack.iterator()
            // Removing through the iterator avoids a ConcurrentModificationException. Because the
            // entry is removed here, the later destroy callback finds nothing to remove.
            while (it.hasNext()) {
                val next = it.next()
                if (next?.javaClass == clazz) {
                    it.remove()
                    next.finish()
                }
            }
        }
    }

    /**
     * Finish all [Activity] in the [stack].
     */
    override fun finishAllActivity() {
        val it = stack.iterator()
        while (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                it.remove()
                next.finish()
            }
        }
    }

    /**
     * Finish all the [Activity] except the [Activity] indicate by the parameter [path].
     *
     * @param path addressed by given the path.
     */
    override fun finishAllActivityExcept(path: String, onComplete: (() -> Unit)?) {
        Router.instance.routeTable()[path]?.let { clazz ->
            val it = stack.iterator()
            while (it.hasNext()) {
                val next = it.next()
                if (next != null && next.javaClass != clazz) {
                    it.remove()
                    next.finish()
                }
            }
            // onComplete runs only when the path is in the route table.
            onComplete?.invoke()
        }
    }

    /**
     * Finish all the [Activity] in special range.
     *
     * @param begin the path of the first [Activity] to finish.
     * @param end   the path of the last [Activity] to finish.
     */
    override fun finishAllByRange(begin: String, end: String) {
        Router.instance.routeTable()[begin]?.let { beginClazz ->
            Router.instance.routeTable()[end]?.let { endClazz ->
                finishAllByRange(beginClazz, endClazz)
            }
        }
    }

    /**
     * Finish all the [Activity] in special range.
     *
     * @param beginClazz indicate the first [Activity] to finish.
     * @param endClazz   indicate the last [Activity] to finish.
     */
    override fun finishAllByRange(beginClazz: Class<*>, endClazz: Class<*>) {
        // In the first pass, later matches overwrite earlier ones, so the topmost instance of each
        // class wins. If both classes are the same, only begin is set.
        var begin: Activity? = null
        var end: Activity? = null
        val it = stack.iterator()
        while (it.hasNext()) {
            val next = it.next()
            if (next == null) {
                it.remove()
            } else if (next.javaClass == beginClazz) {
                begin = next
            } else if (next.javaClass == endClazz) {
                end = next
            }
        }
        // This finishes from begin through end in stack order. If end sits below begin, only end
        // is finished.
        if (begin != null && end != null) {
            var stepInRange = false
            val it2 = stack.iterator()
            while (it2.hasNext()) {
                val next = it2.next()
                if (stepInRange) {
                    next.finish()
                    it2.remove()
                    if (next == end) break
                    continue
                }
                if (next == begin) {
                    stepInRange = true
                    begin.finish()
                    it2.remove()
                    continue
                }
                if (next == end) {
                    end.finish()
                    it2.remove()
                    break
                }
            }
        } else if (begin != null) {
            begin.finish()
        } else if (end != null) {
            end.finish()
        }
    }

    /**
     * Go to the specific page on request.
     *
     * @param path the destination path.
     */
    override fun navigateToActivity(path: String, notFound: (() -> Unit)?) {
        if (!isExistActivity(path)) {
            notFound?.invoke()
            return
        }
        val clazz = Router.instance.routeTable()[path]
        // This walks down from the top, finishing every activity above the topmost target, and the
        // target itself is kept. Removing index i going downward leaves the lower indices valid.
        for (i in (stack.size - 1) downTo 0) {
            val next: Activity? = stack[i]
            if (next != null && next.javaClass == clazz) break
            stack.remove(next)
            next?.finish()
        }
    }

    /**
     * Clear the stack's top activities.
     *
     * @param path    a param indicate to which activity should be cleared.
     * @param include an param that used to indicate whether the activity represented by
     * param [path] should also be cleared.
     */
    override fun clearTop(path: String, include: Boolean) {
        if (!isExistActivity(path)) return
        val target = Router.instance.routeTable()[path]
        for (i in (stack.size - 1) downTo 0) {
            val current: Activity? = stack[i]
            if (current != null && current.javaClass == target) {
                // Only the topmost instance of the target class is considered. With include, it is
                // finished too.
                if (include) {
                    stack.remove(current)
                    current.finish()
                }
                return
            } else {
                stack.remove(current)
                current?.finish()
            }
        }
    }

    /**
     * Whether to exist a [Activity] in the stack.
     *
     * @param path addressed by the path.
     * @return whether to exist the specific page.
     */
    override fun isExistActivity(path: String): Boolean =
        Router.instance.routeTable()[path]?.let { clazz ->
            stack.find {
                it?.javaClass == clazz
            } != null
        } ?: false

    /**
     * Get the number of activity that exist the [stack].
     *
     * @return number of total.
     */
    override fun getActivityCount(): Int = stack.size

    /**
     * Get the current main [Activity] in the [stack].
     *
     * @return the current created [Activity].
     */
    val currentTopActivity: Activity? get() = stack.lastOrNull()
}
