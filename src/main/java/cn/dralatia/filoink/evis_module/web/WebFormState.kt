/*
 * Immutable MvRx state for the web evidence form: the entered name and URL, a default name, an
 * optional failed forensics detail, the upload request status (starting as Uninitialized), the
 * rendered items, account info and an optional case id.
 */
package cn.dralatia.filoink.evis_module.web

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import cn.dralatia.filoink.baselib.dto.forensics.ForensicsDetail
import cn.dralatia.filoink.baselib.dto.forensics.UploadForensicsResp
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class WebFormState(
    val name: String = "",
    val url: String = "",
    val defaultName: String = "",
    val failedWebForensicsInfo: ForensicsDetail? = null,
    val request: Async<UploadForensicsResp> = Uninitialized,
    val dataList: List<ItemVO> = listOf(),
    val accountInfo: UserAccountInfo? = null,
    val caseId: Long? = null
) : MvRxState
