/*
 * Turns a scanned string into a server notification and stores the async outcome in
 * NotarizeQRScanState.qrScanReq for the activity to observe.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.qrScan

import android.net.Uri
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.NotarizeApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel

class QRScanVM(state: NotarizeQRScanState) : BaseViewModel<NotarizeQRScanState>(state) {

    private val notarizeApi = QuClient.INSTANCE.provideApi(NotarizeApi::class.java)

    /**
     * 流程中要求传入id
     */
    fun sendReq2Server(qrCodeUrl: String) {
        // For a scan whose query is id=42&sourceFrom=app, the request is sent "42" and "app". An
        // absent parameter is sent as an empty string.
        val parse = Uri.parse(qrCodeUrl)
        val id = parse.getQueryParameter("id")
        val sourceFrom = parse.getQueryParameter("sourceFrom")
        // execute writes each stage of the request into qrScanReq: loading first, then success or
        // failure.
        notarizeApi.notifyServerQRCodeHasScan(id.orEmpty(), sourceFrom.orEmpty())
                .handle()
                .subscribeOnIO()
                .execute { copy(qrScanReq = it) }
    }
}
