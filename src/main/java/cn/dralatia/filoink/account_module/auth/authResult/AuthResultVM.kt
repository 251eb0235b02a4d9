/*
 * Fetches the account's verification info and maps a successful response into an app bar state and
 * a list of adapter rows for the result screen. getAuthResult reduces each Async value from the
 * request into the state. The helpers return null for anything they cannot map, and a null keeps
 * the value already in the state.
 */
package cn.dralatia.filoink.account_module.auth.authResult

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.buildin.Space
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.authResult.delegate.ImageDelegate
import cn.dralatia.filoink.account_module.auth.authResult.delegate.ItemDelegate
import cn.dralatia.filoink.account_module.auth.authResult.delegate.SectionDelegate
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.dto.constants.AuthStatus
import cn.dralatia.filoink.baselib.dto.constants.AuthType
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Success

class AuthResultVM(state: AuthResultState) : BaseViewModel<AuthResultState>(state) {

    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    fun getAuthResult() {
        authApi.getAuthInfo().subscribeOnIO().execute {
            // Inside the reducer, appbar and items on the right read the current state. So while
            // Loading or after a failure, the old title and rows stay and only the Async field
            // changes.
            val appbar = getAppbar(it) ?: appbar
            val items = getItems(it) ?: items
            copy(appbar, items, it)
        }
    }

    private fun getAppbar(async: Async<FLResult<AuthInfoResp>>): IAppbar.State? {
        return if (async is Success) {
            IAppbar.State(
                Icons.ARROW_LEFT,
                if (async().data.type == AuthType.TYPE_PERSON) "个人认证" else "企业认证",
                "完成",
                true
            )
        } else null
    }

    private fun getItems(async: Async<FLResult<AuthInfoResp>>): List<ItemVO>? {
        return if (async is Success) {
            val resp = async()
            // A type other than person or company yields null, which keeps the existing rows even
            // though the app bar is updated.
            when (resp.data.type) {
                AuthType.TYPE_PERSON -> {
                    return handlePersonAuth(resp.data)
                }
                AuthType.TYPE_COMPANY -> {
                    return handleCompanyAuth(resp)
                }
                else -> return null
            }
        } else null
    }

    private fun handlePersonAuth(resp: AuthInfoResp): List<ItemVO>? {
        val personAuthResp = resp.personInfoVO
        // Rows are built only when the personal status equals AUTH_SUCCEED, so a null personInfoVO
        // or any other status returns null. On success there are seven entries: spacers of 32, 19
        // and 6 around the image and section header, then a name row with a divider and an ID row
        // without one.
        val items: List<ItemVO>? = if (personAuthResp?.status == AuthStatus.Person.AUTH_SUCCEED) {
            listOf(
                Space.State(32),
                ImageDelegate.State(
                    "个人认证信息审核成功",
                    "",
                    R.drawable.ic_auth_personal_success
                ),
                Space.State(19),
                SectionDelegate.State("个人信息"),
                Space.State(6),
                ItemDelegate.State("真实姓名", personAuthResp?.name ?: "", true),
                ItemDelegate.State("身份证号码", personAuthResp?.idNum ?: "", false)
            )
        } else null
        return items
    }

    private fun handleCompanyAuth(result: FLResult<AuthInfoResp>): List<ItemVO>? {
        val companyAuthResp = result.data.authOrgVO

        // Same layout as the personal case but with eight entries: the company name and agent name
        // rows draw a divider, and only the final agent ID row omits it.
        val items: List<ItemVO>? = if (companyAuthResp?.status == AuthStatus.Company.AUTH_SUCCEED) {
            listOf(
                Space.State(32),
                ImageDelegate.State(
                    "企业认证信息审核成功",
                    "",
                    R.drawable.ic_auth_company_success
                ),
                Space.State(19),
                SectionDelegate.State("企业信息"),
                Space.State(6),
                ItemDelegate.State("公司名称", companyAuthResp?.orgName ?: "", true),
                ItemDelegate.State("经办人姓名", companyAuthResp?.agentName ?: "", true),
                ItemDelegate.State(
                    "经办人身份证号", companyAuthResp?.agentIdCardNum ?: "", false
                )
            )
        } else null
        return items
    }

}
