package cn.dralatia.filoink.qulocation

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class LocationObservable(private val client: AMapLocationClient) : Observable<AMapLocation>() {


    /**
     * Every subscription replaces the client's listener and starts location, so concurrent
     * subscribers on one client are not supported.
     */
    override fun subscribeActual(observer: Observer<in AMapLocation>) {
        val listener = Listener(client, observer)
        observer.onSubscribe(listener)
        client.setLocationListener(listener)
        client.startLocation()
    }


    private class Listener(
        private val client: AMapLocationClient,
        private val observer: Observer<in AMapLocation>
    ) : MainThreadDisposable(), AMapLocationListener {


        /**
         * Stops updates and destroys the client passed in; QuLocation hands a later locate() call
         * a new client.
         */
        override fun onDispose() {
            client.stopLocation()
            client.onDestroy()
        }


        override fun onLocationChanged(aMapLocation: AMapLocation) {
            // Callbacks that arrive after disposal are dropped.
            if (isDisposed) return
            if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                observer.onNext(aMapLocation)
            } else {
                // Any non-success code releases the client and ends the stream with an error.
                dispose()
                observer.onError(Throwable(aMapLocation.errorInfo))
            }
        }
    }

}
