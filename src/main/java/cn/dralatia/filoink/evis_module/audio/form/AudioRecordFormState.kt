/*
 * Holds immutable MvRx state for the audio-record form: typed and default names, form rows, upload
 * request result and RTMP time limit.
 */
package cn.dralatia.filoink.evis_module.audio.form

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.forensics.UploadForensicsResp
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class AudioRecordFormState(
    val name: String = "",
    val defaultName: String = "",
    val resetTimes: Long? = null,
    val request: Async<UploadForensicsResp> = Uninitialized,
    val dataList: List<ItemVO> = emptyList(),
    val maxRtmpTime: Long? = null,
) : MvRxState
