/*
 * Supplies an OkHttp interceptor that stamps each outgoing request with the stored login token,
 * read afresh from shared state on every request.
 */
package cn.dralatia.filoink.baselib.http.token

import cn.dralatia.android.quclient.Factory
import cn.dralatia.filoink.baselib.spf.SpfDelight
import okhttp3.Interceptor

class TokenInterceptorFactory private constructor() : Factory<Interceptor> {

    companion object {

        internal val INSTANCE: Factory<Interceptor> by lazy { TokenInterceptorFactory() }
    }

    override fun get(): Interceptor = Interceptor {
        val origin = it.request()
        val builder = origin.newBuilder()
        // header() replaces any x-access-token already set on the request rather than adding a
        // second one.
        builder.header("x-access-token", token)
        it.proceed(builder.build())
    }

    /**
     * 获取token
     * 如果当前状态未注册或未登录，则无意义
     */
    private val token: String get() = SpfDelight.INSTANCE.state.login.token
}
