/*
 * A lazily created singleton whose get returns a new RxJava 2 call adapter factory, which lets
 * Retrofit return Rx types.
 */
package cn.dralatia.android.quclient

import retrofit2.CallAdapter
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

internal class CallAdapterFactory private constructor() : Factory<CallAdapter.Factory> {

    companion object {
        val INSTANCE by lazy { CallAdapterFactory() }
    }

    override fun get(): CallAdapter.Factory {
        return RxJava2CallAdapterFactory.create()
    }
}
