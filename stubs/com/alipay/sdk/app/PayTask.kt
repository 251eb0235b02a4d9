// Plain stand-in for Alipay's PayTask (com.alipay.sdk.app), a billing service that can't be reached here:
// every payment answers unpaid (resultStatus 6002, a network error: Alipay can't be reached).
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> = answer

    companion object {
        /** What payV2 answers; only tests may set it to something else. */
        @JvmStatic
        var answer: Map<String, String> = mapOf("resultStatus" to "6002", "memo" to "网络连接出错", "result" to "")
    }
}
