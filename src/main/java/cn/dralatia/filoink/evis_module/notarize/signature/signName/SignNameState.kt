/*
 * Tracks the Async progress of the signature upload and of the face photo upload, both starting
 * Uninitialized.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.signName

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class SignNameState (
    val uploadSignName: Async<Any> = Uninitialized,
    val uploadUserPicture: Async<Any> = Uninitialized
): MvRxState
