/*
 * Lets a request continue only when its source is a Context or a Fragment.
 */
package cn.dralatia.android.qurouter

import android.content.Context
import androidx.fragment.app.Fragment

class VerifyInterceptor : RouteInterceptor {
  override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
    val request = chain.request()
    // Any other value from safeSource throws instead of proceeding.
    return when (request.safeSource()) {
      is Context -> chain.proceed(request)
      is Fragment -> chain.proceed(request)
      else -> throw IllegalStateException("unknown source: ${request.safeSource()}")
    }
  }
}
