/*
 * Holds the audio forensics screen state: one async result for each server request, plus the last
 * known location. Every field starts unset or null.
 */
package cn.dralatia.filoink.evis_module.audio.forensics

import cn.dralatia.filoink.baselib.dto.forensics.StopRtmpResp
import cn.dralatia.filoink.baselib.dto.forensics.UploadForensicsResp
import cn.dralatia.filoink.evis_module.audio.form.SimpleLocationInfo

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class ForensicsAudioState(
        val submitReq: Async<Long> = Uninitialized,
        val getRtmpUrlReq: Async<UploadForensicsResp> = Uninitialized,
        val location: SimpleLocationInfo? = null,
        val stopRtmpReq: Async<StopRtmpResp> = Uninitialized,
        val maxRtmpSeconds: Async<Long> = Uninitialized
) : MvRxState
