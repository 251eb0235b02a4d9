/*
 * Declares Retrofit endpoints for orders, account log entries and invoices, plus a companion
 * accessor that gets an implementation from QuClient. The order calls cover cancelling, creating,
 * paged listing with filters, and detail lookup. An invoice request can be sent either as a typed
 * InvoiceApplicationInfo or as a plain map.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.forensics.RecordList
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo
import cn.dralatia.filoink.baselib.dto.order.OrderCancelReq
import cn.dralatia.filoink.baselib.dto.order.OrderCreateReq
import cn.dralatia.filoink.baselib.dto.order.OrderIDResp
import cn.dralatia.filoink.baselib.dto.order.OrderListDTO
import cn.dralatia.filoink.baselib.dto.order.OrderQueryInfo
import cn.dralatia.filoink.baselib.dto.order.UserAccountLogDTO

import io.reactivex.Observable

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Optional filters default to null, and Retrofit leaves a null query value out of the URL, so an
 * unset filter is simply not sent. statuses is a list and goes out as one repeated statuses
 * parameter per entry, for example statuses=1&statuses=2. In getAccountLogList, isCreateTimeAsc
 * defaults to false and is sent as false; only an explicit null drops it.
 */
interface OrderApi {
    /**
     * 取消订单
     */
    @PUT("order/cancelOrder")
    fun cancelOrder(@Body id: OrderCancelReq): Observable<FLResult<Unit>>

    /**
     * 创建订单
     */
    @POST("order")
    fun createOrder(@Body orderCreateReq: OrderCreateReq): Observable<FLResult<OrderIDResp>>

    /**
     * 账户记录列表
     */
    @GET("accountlog/list")
    fun getAccountLogList(
        @Query("logNo") logNo: String? = null,
        @Query("invoiceStatuses") invoiceStatus: String? = null,
        @Query("createStartTime") createStartTime: String? = null,
        @Query("createEndTime") createEndTime: String? = null,
        @Query("contents") content: String? = null,
        @Query("pageSize") pageSize: Int,
        @Query("pageNo") pageNo: Int,
        @Query("listType") listType: Int,
        @Query("isCreateTimeAsc")  isCreateTimeAsc: Boolean? = false
    ): Observable<FLResult<RecordList<UserAccountLogDTO>>>

    /**
     * 订单列表
     */
    @GET("order/orderList")
    fun getOrderList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("createStartTime") createStartTime: String? = null,
        @Query("createEndTime") createEndTime: String? = null,
        @Query("statuses") statuses: List<Int>? = null,
        @Query("orderNo") orderNo: String? = null,
        @Query("isCreateTimeAsc") isCreateTimeAsc: Boolean = false
    ): Observable<FLResult<OrderListDTO>>

    /**
     * 申请发票
     */
    @POST("invoice")
    fun invoice(@Body invoiceApplicationInfo: InvoiceApplicationInfo): Observable<FLResult<Unit>>
    /**
     * Posts to the same invoice endpoint as invoice, but the body is whatever non-null key-value
     * pairs the caller puts in the map.
     */
    @POST("invoice")
    fun invoice2(@Body info: Map<String, Any>): Observable<FLResult<Unit>>

    /**
     * 订单详情
     */
    @GET("order/orderInfo")
    fun orderInfo(@Query("id") id: Long): Observable<FLResult<OrderQueryInfo>>

    companion object {
        // A getter with no backing field, so each read of api calls provideApi again rather than
        // holding one instance here.
        val api: OrderApi
            get() = QuClient.INSTANCE.provideApi(OrderApi::class.java)
    }
}
