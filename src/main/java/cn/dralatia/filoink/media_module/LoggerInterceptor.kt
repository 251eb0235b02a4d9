/*
 * Route interceptor that writes each request to the debug log under the "QuRouter" tag, then
 * passes the same request on and returns the chain's response.
 */
package cn.dralatia.filoink.media_module

import android.util.Log

import cn.dralatia.android.qurouter.RouteInterceptor
import cn.dralatia.android.qurouter.RouteRequest
import cn.dralatia.android.qurouter.RouteResponse

class LoggerInterceptor: RouteInterceptor {
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        val request = chain.request()

        Log.d("QuRouter", "route request ==>>> $request")

        return chain.proceed(request)
    }
}
