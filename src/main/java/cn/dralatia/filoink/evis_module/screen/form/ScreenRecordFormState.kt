/*
 * Immutable MvRx state for the screen-record form. It holds the typed name, the default name, the
 * rows rendered by the list view, and an upload request that starts as Uninitialized.
 */
package cn.dralatia.filoink.evis_module.screen.form

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import cn.dralatia.filoink.baselib.dto.forensics.UploadForensicsResp
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class ScreenRecordFormState(
    val name: String = "",
    val defName: String = "",
    val accountInfo: UserAccountInfo? = null,
    val evidenceID: Long? = null,
    val request: Async<UploadForensicsResp> = Uninitialized,
    val dataList: List<ItemVO> = emptyList(),
) : MvRxState
