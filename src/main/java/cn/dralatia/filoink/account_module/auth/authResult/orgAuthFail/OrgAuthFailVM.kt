/*
 * Drives the screen shown when organization verification is rejected, and MvRx execute records
 * each request's Async in state. back2Previous and exitAuth run the same chain: they ask the
 * server to return to the previous verification step, then fetch fresh auth info and persist it
 * through SpfDelight. The two differ only in which state field tracks progress. getAuthResult
 * fetches auth info, and handleResult turns a rejection response into the items the screen
 * renders.
 */
package cn.dralatia.filoink.account_module.auth.authResult.orgAuthFail

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.auth.authResult.delegate.OrgAuthFailDelegate
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.error.BizErrorCode
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Success

class OrgAuthFailVM constructor(state: OrgAuthFailState) :
    BaseViewModel<OrgAuthFailState>(state) {

    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    fun back2Previous() {
        // flatMap runs getAuthInfo only after orgVerifyReturnPrevious emits, so the persisted auth
        // info reflects the state after stepping back.
        val single = authApi
            .orgVerifyReturnPrevious()
            .flatMap {
                authApi.getAuthInfo()
            }.doOnNext {
                // 持久化认证信息
                SpfDelight.INSTANCE.dispatch(OnAuth(it))
            }.subscribeOnIO()

        single.execute {
            copy(back2Previous = it)
        }
    }

    fun exitAuth() {
        val single = authApi
            .orgVerifyReturnPrevious()
            .flatMap {
                authApi.getAuthInfo()
            }.doOnNext {
                // 持久化认证信息
                SpfDelight.INSTANCE.dispatch(OnAuth(it))
            }
            .subscribeOnIO()

        single.execute {
            copy(exitAuth = it)
        }
    }

    fun getAuthResult() {
        val single = authApi
            .getAuthInfo()
            .subscribeOnIO()

        // dataList is replaced only when handleResult yields a list; while loading, on failure or
        // for any other code it keeps its previous items.
        single.execute {
            copy(
                request = it,
                dataList = handleResult(it) ?: dataList
            )
        }
    }

    // 处理获取认证信息的返回
    private fun handleResult(result: Async<FLResult<AuthInfoResp>>): List<ItemVO>? {
        return when (result) {
            is Success -> {
                // 13003: 审核不通过，返回错误页面的部分数据
                if (result().code == BizErrorCode.ORG_AUTH_FAIL) {
                    // A rejection with a null message still yields one item, carrying the fallback
                    // text.
                    listOf(OrgAuthFailDelegate.State(result().message ?: "未知异常"))
                } else {
                    null
                }
            }
            else -> null
        }
    }

}
