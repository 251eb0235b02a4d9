package cn.dralatia.android.qurouter

/**
 * One link of the route chain: returns a response itself or hands the (possibly changed) request
 * on with [Chain.proceed].
 */
interface RouteInterceptor {

    fun intercept(chain: Chain): RouteResponse

    interface Chain {
        fun request(): RouteRequest

        fun proceed(request: RouteRequest): RouteResponse
    }
}
