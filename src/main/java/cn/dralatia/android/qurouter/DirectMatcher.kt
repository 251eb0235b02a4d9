/*
 * Turns a request whose whole URI string is a key of the route table into an explicit intent for
 * that Activity. The intent is built from the request's Context or Fragment source and gets the
 * request's flags and extras.
 */
package cn.dralatia.android.qurouter

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

class DirectMatcher : RouteMatcher(10) {

    override fun matched(request: RouteRequest, routeTable: Map<String, Class<*>>): Boolean {
        return routeTable[request.uri.toString()] != null
    }

    /**
     * Expects matched() to have returned true for the same request. A source that is neither a
     * Context nor a Fragment throws IllegalStateException.
     */
    override fun proceed(request: RouteRequest, routeTable: Map<String, Class<*>>): Intent {
        return when (val source = request.safeSource()) {
            is Context -> Intent(source, routeTable[request.uri.toString()])
            is Fragment -> Intent(source.context, routeTable[request.uri.toString()])
            else -> throw IllegalStateException("unknown request source: ${request.safeSource()}")
        }.apply {
            addFlags(request.flags)
            putExtras(request.extras)
        }
    }
}
