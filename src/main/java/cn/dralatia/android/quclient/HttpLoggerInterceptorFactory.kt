/*
 * A singleton that returns a new OkHttp logging interceptor on each get; its level is NONE, so it
 * logs nothing unless the level is changed.
 */
package cn.dralatia.android.quclient

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

internal class HttpLoggerInterceptorFactory private constructor() : Factory<Interceptor> {

    companion object {
        val INSTANCE by lazy { HttpLoggerInterceptorFactory() }
    }


    override fun get(): Interceptor {
        return HttpLoggingInterceptor().apply { this.level = HttpLoggingInterceptor.Level.NONE }
    }
}
