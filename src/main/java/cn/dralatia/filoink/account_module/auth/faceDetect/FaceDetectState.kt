/*
 * Holds the MvRx state for face detection: one async auth result, Uninitialized until a request
 * replaces it.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class FaceDetectState(
    val authResult: Async<FLResult<AuthInfoResp>> = Uninitialized
) : MvRxState
