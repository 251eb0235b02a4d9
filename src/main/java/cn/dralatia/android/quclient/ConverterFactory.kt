/*
 * A singleton whose get builds a fresh Gson converter factory, with default Gson settings, for
 * Retrofit bodies.
 */
package cn.dralatia.android.quclient

import retrofit2.converter.gson.GsonConverterFactory

internal class ConverterFactory private constructor() : Factory<GsonConverterFactory> {

    companion object {
        val INSTANCE by lazy { ConverterFactory() }
    }

    override fun get(): GsonConverterFactory {
        return GsonConverterFactory.create()
    }
}
