/*
 * Holds the results of the three requests on the amount check screen, and each one stays
 * Uninitialized until the view model starts its call.
 */
package cn.dralatia.filoink.account_module.auth.company.verify

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

/**
 * resetAmount holds the auth info fetched after a reset, not the reset call's own result.
 */
data class OrgVerifyAmountState(
    val authInfo: Async<AuthInfoResp> = Uninitialized,
    val submitResult: Async<FLResult<Unit>> = Uninitialized,
    val resetAmount: Async<AuthInfoResp> = Uninitialized
) : MvRxState
