package cn.dralatia.android.qurouter

import android.content.Intent

/**
 * An interface that defines the routing rules.
 *
 * @param[priority] the match priority in collection of matchers, default value is 0
 */
abstract class RouteMatcher(private val priority: Int = 0) : Comparable<RouteMatcher> {

    /**
     * A higher priority sorts first. Distinct matchers with equal priority never compare as 0, so
     * a sorted set keeps both. For example, with priorities 10 and 0, the 10 matcher comes first.
     */
    override fun compareTo(other: RouteMatcher): Int {
        return if (this == other) {
            0
        } else if (priority > other.priority) {
            -1
        } else {
            1
        }
    }

    /**
     * Judging matching by current request in the table.
     *
     * @param[request]      current request
     * @param[routeTable]   current route table
     *
     * @return `TRUE` matched, `FALSE` not matched.
     */
    abstract fun matched(request: RouteRequest, routeTable: Map<String, Class<*>>): Boolean

    /**
     * Processing route address and forward from this matcher.
     *
     * @param[request]      current request
     * @param[routeTable]   current route table
     */
    abstract fun proceed(request: RouteRequest, routeTable: Map<String, Class<*>>): Intent
}
