/*
 * Holds the MvRx state of the forensics photo screen: a name, an upload result holding a Long, a
 * confirmation holding an UploadAction, and location info. All three Async values start
 * Uninitialized.
 */
package cn.dralatia.filoink.evis_module.photo.forensics

import cn.dralatia.filoink.evis_module.audio.form.SimpleLocationInfo

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class ForensicsPhotoState(
    val forensicsName: String = "",
    val uploadEvidence: Async<Long> = Uninitialized,
    val confirmEvidence: Async<UploadAction> = Uninitialized,
    val locationInfo: Async<SimpleLocationInfo> = Uninitialized
) : MvRxState {
    /**
     * exitWhenUploadFinished defaults to false.
     */
    data class UploadAction(
        val id: Long,
        val exitWhenUploadFinished: Boolean = false
    )
}
