/*
 * Forwards network loss to a single callback for as long as the owning Lifecycle lives.
 * Construction registers the helper both as a lifecycle observer and as a NetworkUtils listener.
 * ON_DESTROY unregisters it and drops the callback, so no reference is kept after that. The
 * companion shows the alert telling the user that capture was ended because of the network.
 */
package cn.dralatia.filoink.rtmp

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.createAlertDialog

import com.blankj.utilcode.util.NetworkUtils

class RtmpNetworkHelper(lifecycle: Lifecycle) : NetworkUtils.OnNetworkStatusChangedListener, LifecycleObserver {

    init {
        lifecycle.addObserver(this)
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    private var mNetDissconnect: (() -> Unit)? = null

    /**
     * Replaces any earlier callback; only one is kept, and reconnection is not reported.
     */
    fun onNetDisconnected(li: () -> Unit) {
        mNetDissconnect = li
    }

    override fun onDisconnected() {
        mNetDissconnect?.invoke()
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        mNetDissconnect = null
    }

    companion object {
        fun showNetErrDialog(fm: FragmentManager, li: (QuDialog) -> Unit) {
            fm.createAlertDialog(
                "取证结束",
                "您的网络异常，为保证电子证据完整性，已为您自动结束取证",
                "我知道了",
                li
            ).show()
        }
    }
}
