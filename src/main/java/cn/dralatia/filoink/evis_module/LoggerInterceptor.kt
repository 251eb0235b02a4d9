/*
 * Logs each route request at debug level, then hands that same request to chain.proceed so routing
 * continues unchanged.
 */
package cn.dralatia.filoink.evis_module

import android.util.Log
import cn.dralatia.android.qurouter.RouteInterceptor
import cn.dralatia.android.qurouter.RouteRequest
import cn.dralatia.android.qurouter.RouteResponse

/**
 * 路由的拦截器，用于打印QuRouter跳转的路由和信息
 */
class LoggerInterceptor : RouteInterceptor {

    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        val request = chain.request()
        Log.d("QuRouter", "route submitAction ==>>> $request")
        return chain.proceed(request)
    }
}
