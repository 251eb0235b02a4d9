/*
 * Holds the screen state: the list items, plus three separate async results of the same auth-info
 * type for the initial request, going back and exiting. Each starts empty or Uninitialized.
 */
package cn.dralatia.filoink.account_module.auth.authResult.orgAuthFail

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class OrgAuthFailState(
  val dataList: List<ItemVO> = emptyList(),
  val request: Async<FLResult<AuthInfoResp>> = Uninitialized,
  val back2Previous: Async<FLResult<AuthInfoResp>> = Uninitialized,
  val exitAuth: Async<FLResult<AuthInfoResp>> = Uninitialized
) : MvRxState
