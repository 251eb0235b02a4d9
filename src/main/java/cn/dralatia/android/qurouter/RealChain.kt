package cn.dralatia.android.qurouter

/**
 * A Chain class that made a instance who process the [RouteInterceptor]'s current index,
 * and keep a reference of [RouteRequest] in next scene.
 *
 * @param[interceptors] a list contain the route available's interceptors.
 * @param[index]        the index of interceptors that process one by one.
 * @param[request]      a instance of [RouteRequest].
 */
internal class RealChain(
    private val interceptors: List<RouteInterceptor>,
    private val index: Int,
    private val request: RouteRequest
) : RouteInterceptor.Chain {
    override fun request(): RouteRequest = request

    /**
     * Each call builds a chain at index + 1 carrying the given request, so an interceptor can pass
     * on a modified request.
     */
    override fun proceed(request: RouteRequest): RouteResponse =
        when {
            // Calling proceed past the last interceptor is an error, so the final interceptor must
            // return a response itself.
            index >= interceptors.size -> throw AssertionError()
            else -> RealChain(interceptors, index + 1, request)
                .let { chain -> interceptors[index].intercept(chain) }
        }
}
