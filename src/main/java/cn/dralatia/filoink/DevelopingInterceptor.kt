package cn.dralatia.filoink

import cn.dralatia.android.qurouter.RouteInterceptor
import cn.dralatia.android.qurouter.RouteResponse
import cn.dralatia.android.qurouter.Router
import com.blankj.utilcode.util.ToastUtils

/**
 * A page still in development has no registered route: its key shows "功能开发中" and opens
 * nothing. Registered keys and web addresses pass on unchanged.
 */
class DevelopingInterceptor : RouteInterceptor {

    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        val request = chain.request()
        val isWeb = request.uri.scheme?.startsWith("http") == true
        if (!isWeb && Router.instance.routeTable()[request.uri.toString()] == null) {
            ToastUtils.showShort("功能开发中")
            return RouteResponse(null)
        }
        return chain.proceed(request)
    }
}
