/*
 * Builds AMap location clients from one shared option set and wraps each client in a
 * LocationObservable. The Builder fills an AMapLocationClientOption, and construction forces
 * high-accuracy mode on it and creates the first client. locate() uses that first client once and
 * creates a new client on every later call, since disposing a subscription destroys its client.
 */
package cn.dralatia.filoink.qulocation

import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption

import io.reactivex.Observable

class QuLocation private constructor(ctx: Context, private val option: AMapLocationClientOption) {

    private var client: AMapLocationClient

    private val appContext: Context = ctx.applicationContext

    /**
     * Set by the first locate(); once it is true, every later call builds a fresh client.
     */
    private var clientUsed = false

    private constructor(builder: Builder) : this(
        builder.context.applicationContext,
        builder.aMapLocationClientOption
    )


    init {
        client = AMapLocationClient(ctx.applicationContext)
        // This runs after the Builder's setters, so high-accuracy mode replaces whatever mode the
        // option held.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        client.setLocationOption(option)
    }

    /**
     * Each call after the first wraps a new client; disposing a subscription destroys its client.
     */
    fun locate(): Observable<AMapLocation> {
        if (clientUsed) {
            client = AMapLocationClient(appContext)
            client.setLocationOption(option)
        }
        clientUsed = true
        return LocationObservable(client)
    }


    class Builder(val context: Context) {

        /**
         * Every client that QuLocation creates shares this option; each setter below changes it
         * and returns the builder for chaining.
         */
        val aMapLocationClientOption = AMapLocationClientOption()

        fun needAddress(isNeedAddress: Boolean): Builder {
            aMapLocationClientOption.setNeedAddress(isNeedAddress)
            return this
        }


        fun interval(interval: Long): Builder {
            aMapLocationClientOption.setInterval(interval)
            return this
        }


        fun onceLocation(isOnceLocation: Boolean): Builder {
            aMapLocationClientOption.setOnceLocation(isOnceLocation)
            return this
        }

        fun build(): QuLocation {
            return QuLocation(this)
        }
    }

}
