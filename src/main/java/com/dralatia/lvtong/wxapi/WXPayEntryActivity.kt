/*
 * Receives WeChat SDK callbacks for payment. WeChat launches the activity, and the intent goes to
 * PayManager.wxApi.handleIntent, which calls back onReq or onResp on this handler. A pay response
 * becomes a Message carrying a PayResult with code 0 for success, 1 for cancel or 2 for an error,
 * and is handed to PayManager.sendWXMessage. Release of the WeChat handler is deferred by two
 * seconds, and the activity finishes after any response.
 */
package com.dralatia.lvtong.wxapi

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.pay.PayManager
import cn.dralatia.filoink.pay.PayResult

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信支付入口
 */
class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onNewIntent routes through the same call, so a reused instance still receives its
        // callback.
        PayManager.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PayManager.wxApi.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        Log.d(TAG, "msg ${resp?.errCode} ${resp?.errStr}")
        // Responses of other types send no message but still close the activity.
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val msg = Message.obtain()
            msg.what = 1
            // ERR_COMM and any unlisted error code both map to code 2, which differ only in their
            // text.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    msg.obj = PayResult(
                        0,
                        "支付成功"
                    )
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    msg.obj = PayResult(
                        2,
                        "参数错误"
                    )
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    msg.obj = PayResult(
                        1,
                        "支付取消"
                    )
                }
                else -> {
                    msg.obj = PayResult(
                        2,
                        "未知错误"
                    )
                }
            }
            PayManager.sendWXMessage(msg)
            // 延迟两秒钟释放
            BaseApp.runOnUIThread(
                Runnable {
                    PayManager.releaseWXHandler()
                }, 2_000L
            )
        }
        finish()
    }

    override fun onReq(req: BaseReq?) {
        Log.d(TAG, "onreq $req")
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApp.runOnUIThread(
            Runnable {
                PayManager.releaseWXHandler()
            }, 2_000L
        )
    }

    companion object {
        private const val TAG = "WXPayEntryActivity"
    }
}
