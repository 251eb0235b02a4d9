/*
 * Configures the Tencent live SDK at startup by setting console logging, the app ID and the
 * licence, then logs the licence info the SDK reports back.
 */
package cn.dralatia.filoink.sdk

import android.content.Context
import android.util.Log

import com.tencent.rtmp.TXLiveBase

@Suppress("unused")
object TXPusherSDK {
    fun init(applicationId: String, license: String, key: String, appContext: Context, enableLogger: Boolean = false) {
        TXLiveBase.setConsoleEnabled(enableLogger)
        TXLiveBase.setAppID(applicationId)
        TXLiveBase.getInstance().setLicence(appContext, license, key)
        Log.d("TXPusher", "${TXLiveBase.getInstance().getLicenceInfo(appContext)}")
    }


}
