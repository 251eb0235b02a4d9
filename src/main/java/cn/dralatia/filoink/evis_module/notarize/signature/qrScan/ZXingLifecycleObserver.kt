/*
 * Ties the scanner view to a lifecycle. The constructor registers the instance, resume restarts
 * spotting when camera permission is held, and destroy releases the view.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.qrScan

import android.Manifest
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cn.bingoogolapple.qrcode.zxing.ZXingView
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.extensions.checkHasPerMission

class ZXingLifecycleObserver(private val zxingView: ZXingView, private val lifecycle: Lifecycle) : LifecycleObserver {

    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Log.d("ZXingLifecycleObserver", "onStart")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Checking permission through the application instance keeps a resume that happens before
        // the grant from starting the camera. After the grant, initZXING starts spotting.
        if (BaseApp.INSTANCE.checkHasPerMission(Manifest.permission.CAMERA)) {
            zxingView.startSpot()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        Log.d("ZXingLifecycleObserver", "ON_DESTROY")
        // Frees the scanner once the owner is destroyed. No later event here touches the view.
        zxingView.onDestroy()
    }
}
