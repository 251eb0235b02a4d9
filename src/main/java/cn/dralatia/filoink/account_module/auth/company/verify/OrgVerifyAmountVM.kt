/*
 * Runs the amount check flows and writes each request's Async result into the screen state through
 * execute.
 */
package cn.dralatia.filoink.account_module.auth.company.verify

import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import com.airbnb.mvrx.Success
import io.reactivex.Observable

class OrgVerifyAmountVM(state: OrgVerifyAmountState) :
    BaseViewModel<OrgVerifyAmountState>(state) {

    private val repo by lazy { OrgVerifyAmountRepo() }

    fun getOrgAuthInfo() {
        repo.getAuthInfo()
            .handle()
            .subscribeOnIO()
            .execute { copy(authInfo = it) }
    }

    fun resetAmount() {
        // The auth info is fetched only after the reset result has passed through handle, so
        // resetAmount ends up holding the refreshed AuthInfoResp.
        repo.resetAmount()
            .handle()
            .flatMap { repo.getAuthInfo() }.map { it.data }
            .subscribeOnIO()
            .execute { copy(resetAmount = it) }
    }

    fun verifyAmount(inputText: String) {
        val verify = repo.verifyAmount(inputText)

        // Each auth response is dispatched to SpfDelight as OnAuth before its data is unwrapped.
        val getInfo = repo.getAuthInfo()
            .doOnNext {
                SpfDelight.INSTANCE.dispatch(OnAuth(it))
            }
            .map { it.data }

        // pairs the verify result (index 0) with the refreshed auth info (index 1)
        Observable.concat<Any>(verify, getInfo)
            .buffer(2)
            .doOnNext {
                // concat subscribes to getInfo only after verify completes, and an error from
                // verify ends the chain. Here authInfo is set before submitResult.
                setState { copy(authInfo = Success(it[1] as AuthInfoResp)) }
            }
            .map { it[0] as FLResult<Unit> }
            .subscribeOnIO()
            .execute { copy(submitResult = it) }
    }
}
