/*
 * Route interceptor that reads the cached auth state from SpfDelight on each navigation and either
 * lets the request through unchanged or proceeds with a copy aimed at an auth route. Every branch
 * calls chain.proceed, so navigation is never dropped, only redirected.
 */
package cn.dralatia.filoink.router

import android.net.Uri
import android.util.Log

import cn.dralatia.android.qurouter.RouteInterceptor
import cn.dralatia.android.qurouter.RouteResponse
import cn.dralatia.filoink.baselib.dto.constants.AuthStatus
import cn.dralatia.filoink.baselib.dto.constants.AuthType
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.error.BizErrorCode

class AuthInfoInterceptor : RouteInterceptor {
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        val request = chain.request()
        // Read once per intercept, so a state change made after this point does not affect the
        // current navigation.
        val auth = SpfDelight.INSTANCE.state.authState

        Log.d("AuthInfoInterceptor", "msg $auth")

        // Order matters: code 13003 wins over any auth type. Only a succeeded person or company
        // auth keeps the requested route; every other state or type is rerouted to /auth/person.
        return when {
            auth.httpCode == BizErrorCode.ORG_AUTH_FAIL -> chain.proceed(
                request.copy(Uri.parse("auth/orgAuthFail"))
            )
            auth.authType == AuthType.TYPE_PERSON -> {
                if (auth.authState != AuthStatus.Person.AUTH_SUCCEED) {
                    chain.proceed(request.copy(Uri.parse("/auth/person")))
                } else {
                    chain.proceed(request)
                }
            }
            auth.authType == AuthType.TYPE_COMPANY && auth.authState == AuthStatus.Company.AUTH_SUCCEED -> chain.proceed(request)
            else -> chain.proceed(request.copy(Uri.parse("/auth/person")))
        }
    }
}
