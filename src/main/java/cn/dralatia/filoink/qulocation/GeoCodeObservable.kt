/*
 * Turns an AMap reverse-geocode lookup of one coordinate into an RxJava Observable of a single
 * formatted address, with a blocking lookup alongside. Subscribing hands the observer an
 * InnerObserver as its disposable, registers that same object as the search listener, and only
 * then starts the asynchronous query. The listener's callback ends the stream with the address or
 * with an error.
 */
package cn.dralatia.filoink.qulocation

import android.content.Context

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class GeoCodeObservable(val lat: Double, val lng: Double, val context: Context) :
    Observable<String>() {


    override fun subscribeActual(observer: Observer<in String>) {
        val f = InnerObserver(observer)
        observer.onSubscribe(f)
        val latLng = LatLonPoint(lat, lng)
        // The 100f is the search radius given to the query; getAddress builds its query with the
        // same radius and coordinate type.
        val q = RegeocodeQuery(latLng, 100f, GeocodeSearch.AMAP)
        val gs = GeocodeSearch(context.applicationContext)
        gs.setOnGeocodeSearchListener(f)
        gs.getFromLocationAsyn(q)
    }


    private class InnerObserver(private val observer: Observer<in String>) : MainThreadDisposable(),
        GeocodeSearch.OnGeocodeSearchListener {

        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

        }


        override fun onDispose() {

        }

        /** 逆地理 */
        override fun onRegeocodeSearched(query: RegeocodeResult?, rCode: Int) {
            // A callback that arrives after disposal is dropped, so nothing reaches an observer
            // that has already unsubscribed.
            if (isDisposed) return
            var s: String? = query?.regeocodeAddress?.formatAddress
            // A success code with a null address still goes to onError, so a callback that is not
            // dropped ends the stream once.
            if (rCode == AMapException.CODE_AMAP_SUCCESS && s != null) {
                observer.onNext(s)
                observer.onComplete()
            } else {
                observer.onError(Throwable("逆地理位置获取失败"))
            }
        }


    }

    companion object {

        fun createa(ctx: Context, lat: Double, lng: Double): GeoCodeObservable {
            return GeoCodeObservable(lat, lng, ctx.applicationContext)
        }

        @Throws(AMapException::class)
        fun getAddress(ctx: Context, lat: Double?, lng: Double?): String {

            // A null lat or lng returns an empty string before any search is made.
            val param = LatLonPoint(lat ?: return "", lng ?: return "")
            val q = RegeocodeQuery(param, 100f, GeocodeSearch.AMAP)
            val gs = GeocodeSearch(ctx.applicationContext)
            // getFromLocation blocks until the lookup finishes, so getAddress belongs off the main
            // thread; a null result also gives an empty string.
            val res = gs.getFromLocation(q)
            return res?.getFormatAddress() ?: ""
        }
    }

}
