/*
 * Listens for phone-state broadcasts and calls a callback when the call state becomes off-hook,
 * tying its own lifetime to a Lifecycle. register builds the receiver, which adds itself as a
 * lifecycle observer in init, and registers it on the given context for
 * ACTION_PHONE_STATE_CHANGED. On ON_DESTROY the stored ctx is used to unregister, and the
 * unregister extension also drops the listener.
 */
package cn.dralatia.filoink.evis_module

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.TelephonyManager
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class PhoneStateBroadcastReceiver(
    var ctx: Context?,
    var onPhoneCallListener: (() -> Unit)?,
    var lifecycle: Lifecycle,
    ) : BroadcastReceiver(), LifecycleObserver {

    init {
        lifecycle.addObserver(this)
    }

    companion object {
        /**
         * 注册
         */
        fun register(
            context: Context,
            phoneCallLi: (() -> Unit),
            lifecycle: Lifecycle
        ): PhoneStateBroadcastReceiver {
            return PhoneStateBroadcastReceiver(context, phoneCallLi, lifecycle = lifecycle).apply {
                val intent = IntentFilter()
                intent.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                context.registerReceiver(this, intent)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        if (Intent.ACTION_NEW_OUTGOING_CALL == intent.action) {
            Log.d("PhoneStateBroadcast", "当前拨打电话")
        } else {
            context ?: return
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val callState = tm.callState
            Log.d("PhoneStateBroadcast", "当前拨打电话 ${tm.callState}")
            // Only CALL_STATE_OFFHOOK (a call dialing or in progress) fires the listener; ringing
            // and idle states are ignored.
            when (callState) {
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    onPhoneCallListener?.invoke()
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        // Clearing ctx after unregistering turns a second ON_DESTROY into a no-op instead of
        // unregistering twice.
        ctx?.let {
            unregister(it)
            ctx = null
            Log.d("PhoneStateBroadcast", "onDestroy")
        }
    }
}

fun PhoneStateBroadcastReceiver.unregister(context: Context) {
    context.unregisterReceiver(this)
    onPhoneCallListener = null
}
