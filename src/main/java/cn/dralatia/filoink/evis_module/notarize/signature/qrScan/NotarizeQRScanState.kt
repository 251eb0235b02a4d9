/*
 * Holds the QR scan screen's async request for a notarize ID, which stays Uninitialized until a
 * request starts.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.qrScan

import cn.dralatia.filoink.baselib.dto.notarize.RequestNotarizeID
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class NotarizeQRScanState(
    val qrScanReq: Async<RequestNotarizeID> = Uninitialized) : MvRxState
