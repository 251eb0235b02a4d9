/*
 * Declares Retrofit endpoints for starting a payment from an SdkPayInfoReq and for reading the
 * credit exchange rate, with a companion accessor backed by QuClient.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.pay.CreditExchangeRate
import cn.dralatia.filoink.baselib.dto.pay.SdkPayInfoReq
import cn.dralatia.filoink.baselib.dto.pay.SdkPayResp

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PayApi {
    /**
     * 发起支付的统一下单
     */
    @POST("pay")
    fun pay(@Body sdkPayInfo: SdkPayInfoReq): Observable<FLResult<SdkPayResp>>

    @GET("pay/getIntegralExchangeRate")
    fun getIntegralExchangeRate(): Observable<FLResult<CreditExchangeRate>>

    companion object {
        // Each read runs the getter and asks QuClient for the PayApi implementation again.
        val api: PayApi
            get() = QuClient.INSTANCE.provideApi(PayApi::class.java)
    }
}
