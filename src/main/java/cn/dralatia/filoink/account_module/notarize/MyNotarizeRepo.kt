/*
 * Fetches notarize orders and QR codes from NotarizeApi on the IO scheduler, unwrapping each reply
 * with handle.
 */
package cn.dralatia.filoink.account_module.notarize

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.notarize.items.MyNotarizeOrderSingleItem
import cn.dralatia.filoink.baselib.dto.notarize.NotarizeQrcodeVO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.NotarizeApi

import io.reactivex.Observable

class MyNotarizeRepo {

    private val api = QuClient.INSTANCE.provideApi(NotarizeApi::class.java)

    /**
     * pageNo and pageSize pass straight to the API. Only the page's records are kept, and each
     * record is wrapped as a MyNotarizeOrderSingleItem.VO.
     */
    fun getOrderList(pageNo: Int, pageSize: Int): Observable<List<MyNotarizeOrderSingleItem.VO>> {
        return api.notarizeList(pageNo, pageSize)
            .subscribeOnIO()
            .handle()
            .map { req -> req.records }
            .map { rd -> rd.map { item -> MyNotarizeOrderSingleItem.VO(item) } }
    }

    fun getQRCode(id: Long): Observable<NotarizeQrcodeVO> {
        return api.getNotarizeQrCode(id)
            .subscribeOnIO()
            .handle()
    }
}
