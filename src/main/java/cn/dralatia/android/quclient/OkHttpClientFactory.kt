/*
 * Builds an OkHttp client from the configuration held by QuClient, so QuClient must be initialized
 * first or the config access throws. All timeouts are in milliseconds.
 */
package cn.dralatia.android.quclient

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

internal class OkHttpClientFactory private constructor() : Factory<OkHttpClient> {

    companion object {
        val INSTANCE by lazy { OkHttpClientFactory() }
    }

    override fun get(): OkHttpClient {
        val config = QuClient.INSTANCE.config
        return OkHttpClient.Builder()
            .apply {
                this.connectTimeout(config.connectTimeout,TimeUnit.MILLISECONDS)
                this.readTimeout(config.readTimeout,TimeUnit.MILLISECONDS)
                // The write timeout is fixed at 60 seconds and, unlike the connect and read
                // timeouts, cannot be configured.
                this.writeTimeout(60_000,TimeUnit.MILLISECONDS)

                // The token interceptor is added before the logger, so the logger sees each
                // request after token handling.
                config.tokenInterceptor?.also {
                    this.addInterceptor(it)
                }

                config.loggerInterceptor?.also {
                    this.addInterceptor(it)
                }
            }.build()
    }


}
