/*
 * Immutable MvRx state for an invoice application screen, holding display items, application info,
 * amount, selected ids, async email and submit results, and the latest input error.
 */
package cn.dralatia.filoink.account_module.invoice.apply

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized
import java.math.BigDecimal

data class InvoiceApplicationState(
        val dataList: List<ItemVO> = emptyList(),
        val invoiceApplicationInfo: InvoiceApplicationInfo = InvoiceApplicationInfo(),
        val amount: BigDecimal = BigDecimal("0"),
        val ids: List<Long> = emptyList(),
        val email: Async<String> = Uninitialized,
        val submitReq: Async<Unit> = Uninitialized,
        val infoMap: Map<String, Any?> = emptyMap(),
        val inputError: InputError? = null
) : MvRxState {
    /**
     * The timestamp defaults to creation time, so two errors with the same text usually differ as
     * data class values, letting a repeated error still produce a new state.
     */
    data class InputError(val timestamp: Long = System.currentTimeMillis(), val errorInfo: String)
}
