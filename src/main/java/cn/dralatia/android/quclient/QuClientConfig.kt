/*
 * Immutable network settings built through a fluent Builder: a base URL, connect and read timeouts
 * in milliseconds, and optional logger and token interceptors. build rejects an empty base URL,
 * and the private builder constructor keeps the application context rather than the context passed
 * in.
 */
package cn.dralatia.android.quclient

import android.content.Context

import okhttp3.Interceptor

class QuClientConfig private constructor(
    val appContext: Context,
    val baseUrl: String,
    val connectTimeout: Long,
    val readTimeout: Long,
    val loggerInterceptor: Interceptor?,
    val tokenInterceptor:Interceptor?
) {

    class Builder(val context: Context) {

        var loggerInterceptor:Interceptor? = null
            private set

        var tokenInterceptor: Interceptor? = null
            private set

        /**
         * The empty default makes build throw unless a URL has been set.
         */
        var baseUrl = ""
            private set
        /**
         * Both timeouts default to 60,000 ms, which is 60 seconds.
         */
        var connectTimeout:Long = 60_000
            private set

        var readTimeout:Long = 60_000
            private set

        fun setBasrUrl(url:String):Builder{
            this.baseUrl = url
            return this
        }

        fun setConnectTimeout(millis:Long):Builder{
            this.connectTimeout = millis
            return this
        }

        fun setReadTimeout(millis: Long):Builder{
            this.readTimeout = millis
            return this
        }

        fun setLoggerInterceptor(interceptor: Interceptor):Builder{
            loggerInterceptor = interceptor
            return this
        }

        /**
         * set a token interceptor
         */
        fun setTokenInterceptor(interceptor: Interceptor):Builder{
            tokenInterceptor = interceptor
            return this
        }

        /**
         * Only the base URL is checked; the timeouts and interceptors pass through unchecked, and
         * a null interceptor means none is added.
         */
        fun build():QuClientConfig{
            if (baseUrl.isEmpty()){
                throw IllegalStateException("baseUrl can not be empty")
            }
            return QuClientConfig(this)
        }

    }

    private constructor(builder: Builder):this(
        builder.context.applicationContext,
        builder.baseUrl,
        builder.connectTimeout,
        builder.readTimeout,
        builder.loggerInterceptor,
        builder.tokenInterceptor
    )

}
