/*
 * Runs a disconnect callback only while the supplied pushing check returns true; listening starts
 * at construction and stops at ON_DESTROY.
 */
package cn.dralatia.filoink.evis_module.video.forensics

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.NetworkUtils

class ForensicsNetworkHelper(private val ctx: Context, lifecycle: Lifecycle) : NetworkUtils.OnNetworkStatusChangedListener,
    LifecycleObserver {

    private var mDisconnectLi: (() -> Unit)? = null
    /**
     * Defaults to false, so disconnects before setDisconnectedListener is called or after destroy
     * trigger nothing.
     */
    private var mIsPushing: () -> Boolean = { false }

    init {
        lifecycle.addObserver(this)
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {

   }

    override fun onDisconnected() {
        if (mIsPushing())
            mDisconnectLi?.invoke()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory(){
        // Clearing both lambdas after unregistering drops the references to the caller's
        // callbacks.
        NetworkUtils.unregisterNetworkStatusChangedListener(this);

        mDisconnectLi = null
        mIsPushing = { false }
        Log.d("ForensicsNetworkHelper", "ON_DESTROY")
    }

    /**
     * A later call replaces both callbacks together.
     */
    fun setDisconnectedListener(isPushing:() -> Boolean, onDisconnect: () -> Unit){
        mIsPushing = isPushing
        mDisconnectLi = onDisconnect
    }
}
