package cn.dralatia.android.qurouter

class IntentInterceptor(private val matchers: List<RouteMatcher>) : RouteInterceptor {

    private val sortedMatchers: List<RouteMatcher>

    init {
        sortedMatchers = matchers.sorted()
    }

    /**
     * The first matcher, in priority order, whose matched() returns true builds the intent. If none
     * matches, it throws instead of returning a response.
     */
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        val request = chain.request()
        val matcher = sortedMatchers.firstOrNull { it.matched(request, Router.instance.routeTable()) }
        val intent = matcher?.proceed(request, Router.instance.routeTable())
            ?: throw IllegalStateException("did not find matcher for request: $request")
        return RouteResponse(intent)
    }
}
