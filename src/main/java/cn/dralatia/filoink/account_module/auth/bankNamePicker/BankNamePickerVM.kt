/*
 * Searches bank branches by name as the user types, storing the typed text before anything else.
 * Blank input clears the list without a request. Otherwise the project ID from manifest meta-data
 * goes into the request headers, and results without a sub-branch are dropped before being wrapped
 * as list items.
 */
package cn.dralatia.filoink.account_module.auth.bankNamePicker

import android.content.pm.PackageManager
import android.util.Log
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.account_module.auth.bankNamePicker.vo.BankSearchItemVO
import cn.dralatia.filoink.baselib.dto.auth.BankSearchBody
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel

class BankNamePickerVM constructor(state: BankNamePickerState) :
    BaseViewModel<BankNamePickerState>(state) {

    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    fun onSearchChange(content: String) {
        setState {
            copy(searchContent = content)
        }

        // 搜索内容为空，直接清空列表
        if (content.isBlank()) {
            setState {
                copy(searchList = listOf())
            }
            return
        }

        // 获取项目ID
        val ai = BaseApp.INSTANCE.packageManager
            .getApplicationInfo(BaseApp.INSTANCE.packageName, PackageManager.GET_META_DATA)
        // Read again on every non-blank search and sent as the project-id header.
        val projectId = ai.metaData.getString("E_SIGN_PROJECT_ID")

        Log.d("BankNamePickerVM", "project id $projectId")

        val body = BankSearchBody(content)
        val single = authApi
            .searchBankByName(
                mapOf("X-timevale-signature-algorithm" to "hmac-sha256", "X-timevale-project-id" to projectId),
                body
            )
            .subscribeOnIO()
            .map {
                // 筛选掉开户支行为空的数据
                it.list?.filter {
                    !it.subbranch.isNullOrEmpty()
                }
            }
            .map { originData ->
                originData?.map {
                    BankSearchItemVO(it)
                }
            }

        single.execute {
            // A reply is applied only if searchContent still equals its request's text, so typing
            // "ab" then "abc" discards a late "ab" reply. Loading and failure give null, keeping
            // the current list.
            copy(searchList = if (searchContent == content) it() ?: searchList else searchList)
        }
    }
}
