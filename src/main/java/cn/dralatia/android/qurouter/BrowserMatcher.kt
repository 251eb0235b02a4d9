/*
 * Turns a URI whose scheme begins with "http" into an ACTION_VIEW intent. Schemeless paths such as
 * "login" have a null scheme and never match.
 */
package cn.dralatia.android.qurouter

import android.content.Intent

class BrowserMatcher : RouteMatcher(9) {

    override fun matched(request: RouteRequest, routeTable: Map<String, Class<*>>)
        = request.uri.scheme?.startsWith("https") == true || request.uri.scheme?.startsWith("http") == true

    override fun proceed(request: RouteRequest, routeTable: Map<String, Class<*>>): Intent {
        return Intent(Intent.ACTION_VIEW, request.uri)
    }
}
