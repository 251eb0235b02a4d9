/*
 * Wraps Alipay and WeChat Pay SDK calls as RxJava Observables that emit PayResult. init must run
 * first, since isWxInstalled and wxPay both use the lateinit wxApi. wxPay stores a WXPayHandler
 * holding its emitter; a later sendWXMessage whose obj is a PayResult pushes it to that emitter,
 * and releaseWXHandler detaches it.
 */
package cn.dralatia.filoink.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message

import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.BaseApp

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object PayManager {
    const val WX_APP_ID = "YOUR_WX_APP_ID" //添加您的微信APP_ID
    lateinit var wxApi: IWXAPI
    /**
     * Each wxPay call replaces this, so only the latest payment receives results.
     */
    private var wxPayHandler: WXPayHandler? = null

    fun init(context: Context) {
        wxApi = WXAPIFactory.createWXAPI(context, null)
        wxApi.registerApp(WX_APP_ID)

    }

    fun aliPay(orderInfo: String?, activity: Activity): Observable<PayResult> {
        if (orderInfo == null) {
            return Observable.error<PayResult>(Throwable("参数异常"))
        }
        val task = PayTask(activity)
        return Observable.just(1)
                .map {
                    // payV2 blocks, so it runs inside the chain on the scheduler that
                    // subscribeOnIO sets.
                    task.payV2(orderInfo, true)
                }.map { result ->
                    val resultStatus = result["resultStatus"]
                    val msg = result["memo"] ?: "未知异常"
                    // Only status "9000" gives PAY_SUCC; any other or missing status gives 9002,
                    // and a missing memo becomes "未知异常".
                    val code = when (resultStatus) {
                        "9000" -> PayResult.PAY_SUCC
                        else -> 9002
                    }
                    PayResult(code, msg)
                }.subscribeOnIO()
    }

    fun isAliPayInstalled(context: Context): Boolean {
        // Returns true when some activity resolves the alipays scheme URI; nothing is launched.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }

    fun isWxInstalled(): Boolean = wxApi.isWXAppInstalled

    fun wxPay(partnerId: String?, prepayId: String?, packageValue: String?, nonceStr: String?, timeStamp: String?, sign: String?): Observable<PayResult> {
        return Observable.create<PayResult> { emitter ->
            val req = PayReq()
            req.partnerId = partnerId
            req.prepayId = prepayId
            req.packageValue = packageValue
            req.nonceStr = nonceStr
            req.timeStamp = timeStamp
            req.sign = sign
            req.appId = WX_APP_ID
            // The emitter is never completed here; results arrive only through sendWXMessage.
            BaseApp.runOnUIThread(Runnable {
                wxPayHandler = WXPayHandler(emitter, Looper.getMainLooper())
                wxApi.sendReq(req)
            })
        }.doOnError { it.printStackTrace() }

    }

    fun sendWXMessage(message: Message) {
        this.wxPayHandler?.sendMessage(message)
    }

    class WXPayHandler(var wxPayEmitter: ObservableEmitter<PayResult>?, looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // Forwards every message whatever its what field; obj must be a PayResult or the cast
            // throws.
            wxPayEmitter?.onNext(msg.obj as PayResult)
        }
    }

    fun releaseWXHandler() {
        // Clearing queued messages and the emitter drops any result WeChat delivers afterwards.
        this.wxPayHandler?.removeCallbacksAndMessages(null)
        this.wxPayHandler?.wxPayEmitter = null
        this.wxPayHandler = null
    }

    const val CMD_PAY_FROM_WX = 1
}
