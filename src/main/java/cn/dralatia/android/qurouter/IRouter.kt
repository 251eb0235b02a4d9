package cn.dralatia.android.qurouter

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import io.reactivex.Observable

/**
 * Registers routes and interceptors, builds a request with [build]/[with]/[addFlags]/[addInterceptor]
 * and resolves it through the interceptor chain with [getIntent], [go] or [goForResult].
 */
interface IRouter {

    fun routeTable(): Map<String, Class<out Any>>

    fun registerRoute(path: String, clazz: Class<out Any>): IRouter

    fun addGlobalInterceptor(interceptor: RouteInterceptor): IRouter

    fun build(path: String): IRouter

    fun with(key: String, value: Any): IRouter

    fun addFlags(flags: Int): IRouter

    fun addInterceptor(interceptor: RouteInterceptor): IRouter

    fun getIntent(source: Any): Intent?

    fun go(context: Context)

    fun go(fragment: Fragment)

    fun goForResult(context: Context): Observable<Intent>

    fun goForResult(fragment: Fragment): Observable<Intent>
}
