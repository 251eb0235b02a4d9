/*
 * Wraps the auth API calls behind the company amount check, and turns the user's typed digits into
 * the decimal amount sent for verification.
 */
package cn.dralatia.filoink.account_module.auth.company.verify

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.dto.auth.VerifyAmountBody
import cn.dralatia.filoink.baselib.http.service.AuthApi
import io.reactivex.Observable
import java.math.BigDecimal

class OrgVerifyAmountRepo {

    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    fun getAuthInfo(): Observable<FLResult<AuthInfoResp>> = authApi.getAuthInfo()

    fun resetAmount(): Observable<FLResult<Unit>> = authApi.resetAmount()

    /**
     * For example, input "05" becomes BigDecimal("0.05"), which is sent as 0.05; input that is not
     * a valid number makes the BigDecimal constructor throw before any Observable is created.
     */
    fun verifyAmount(amountInputText: String): Observable<FLResult<Unit>> {
        // the input holds only the digits after the decimal point
        val verifyAmountBody = VerifyAmountBody(BigDecimal("0.$amountInputText").toDouble())
        return authApi.verifyAmount(verifyAmountBody).subscribeOnIO()
    }
}
