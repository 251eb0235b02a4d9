/*
 * Immutable MvRx state for the video recording form; the view model sets the list and default name
 * at start, then the time limit.
 */
package cn.dralatia.filoink.evis_module.video.form

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo

import com.airbnb.mvrx.MvRxState

data class VideoRecordFormState(
    val url: String = "",
    val accountInfo: UserAccountInfo? = null,
    val defaultName: String = "",
    val dataList: List<ItemVO> = emptyList(),
    val name: String = "",
    val maxRtmpTime:Long? = null
) : MvRxState
