/*
 * Screen state: the detail and confirmation-URL requests as Async values starting Uninitialized,
 * plus list rows and a notarize-button flag, empty and false by default.
 */
package cn.dralatia.filoink.evis_module.detail

import cn.dralatia.android.quuikit.sweetadapter.ItemVO

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class EvidenceDetailState(
    val items: List<ItemVO> = emptyList(),
    val detail: Async<Any> = Uninitialized,
    val showNotarizeBtn: Boolean = false,
    val certUrlReq: Async<String> = Uninitialized
) : MvRxState
