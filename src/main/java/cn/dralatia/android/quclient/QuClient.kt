/*
 * A process-wide holder of a Retrofit instance built from a QuClientConfig. initialize must run
 * before config or provideApi is used, because both otherwise throw IllegalStateException from
 * checkNotNull.
 */
package cn.dralatia.android.quclient

import retrofit2.Retrofit

class QuClient private constructor() {

    companion object {
        val INSTANCE by lazy { QuClient() }
    }


    private var configuration: QuClientConfig? = null

    private var retrofit: Retrofit? = null

    fun initialize(config: QuClientConfig) {
        // The config is stored before the build because the OkHttp client factory reads it back
        // through config.
        configuration = config
        retrofit = Retrofit.Builder()
            .baseUrl(config.baseUrl)
            .addConverterFactory(ConverterFactory.INSTANCE.get())
            .addCallAdapterFactory(CallAdapterFactory.INSTANCE.get())
            .client(OkHttpClientFactory.INSTANCE.get())
            .build()
    }

    val config get() = checkNotNull(configuration)

    fun <T> provideApi(service: Class<T>) = checkNotNull(retrofit).create(service)
}
