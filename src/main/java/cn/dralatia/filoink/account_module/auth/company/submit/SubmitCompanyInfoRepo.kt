/*
 * Builds the company verification form and talks to the auth API. getOrgInfo turns a server
 * response into an ordered list of section headers, text inputs and selectors, prefilled from that
 * response. getEmptyList runs the same builder with no data, so every field starts blank and
 * nationality falls back to China. submit sends the collected field map, refreshes the cached auth
 * info on success, and delivers the result on the main thread.
 */
package cn.dralatia.filoink.account_module.auth.company.submit

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.account_module.auth.company.submit.vo.IFormValue
import cn.dralatia.filoink.account_module.auth.company.submit.vo.InputVO
import cn.dralatia.filoink.account_module.auth.company.submit.vo.SelectVO
import cn.dralatia.filoink.account_module.auth.company.submit.vo.SubmitSectionVO
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.BankSearchItem
import cn.dralatia.filoink.baselib.dto.auth.OrgInfoResponse
import cn.dralatia.filoink.baselib.dto.constants.LegalNationality
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import cn.dralatia.filoink.bizView.Input
import io.reactivex.Observable
import java.math.BigDecimal

class SubmitCompanyInfoRepo {
    private val authApi: AuthApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    /**
     * The auth refresh in doOnNext subscribes on its own, so a failed refresh is only printed and
     * never fails the submit.
     */
    fun submit(orgInfo: HashMap<String, Any>): Observable<Unit> {
        return authApi.verifyOrg(orgInfo).handle()
            .doOnNext {
                updateAuthInfo()
            }.io2main()
    }

    /**
     * Unlike submit, this applies no io2main, so which thread it runs on is left to the caller.
     */
    fun getOrgInfo(): Observable<List<ItemVO>> {
        return authApi.getOrgInfo()
            .map {
                handleResp(it)
            }
    }

    /**
     * The emitted 1 only triggers a single map call and is otherwise ignored.
     */
    fun getEmptyList(): Observable<List<ItemVO>> {
        return Observable.just(1)
            .map {
                handleResp(null)
            }
    }

    private fun handleResp(result: FLResult<OrgInfoResponse>?): List<ItemVO> {
        val data = result?.data
        // A missing response or a missing nationality both fall back to China's code, so the
        // nationality selector always has a value.
        val nationalityCode = data?.orgLegalNationality ?: LegalNationality.CHINA.code
        // The capacity of 8 matches the rows added below: two section headers, four inputs and two
        // selectors.
        return ArrayList<ItemVO>(8).apply {
            add(SubmitSectionVO("组织机构信息"))
            InputVO("orgName", Input.State("企业名称", "请输入企业名称", data?.orgName)).apply {
                inputText = data?.orgName
            }.let(this::add)
            InputVO(
                "orgNumber",
                Input.State("企业证件号", "请输入统一社会信用代码或工商注册号", data?.orgNumber)
            ).apply { inputText = data?.orgNumber }.let(this::add)
            SelectVO("BankInfo", "企业开户行", data?.subbranchName, "请输入企业开户行", object : IFormValue {
                // Flattens the chosen bank into request fields, turning null parts into empty
                // strings; cnapsCode is sent as a BigDecimal, and only when it is present.
                override fun getValue(formData: Any): Any {
                    val selectedItem = (formData as SelectVO).originValue as BankSearchItem
                    return HashMap<String, Any>().apply {
                        put("bankName", selectedItem.bank ?: "")
                        put("bankCity", selectedItem.city ?: "")
                        put("subbranchName", selectedItem.subbranch ?: "")
                        put("bankProvince", selectedItem.province ?: "")
                        selectedItem.cnapsCode?.let {
                            put("cnapsCode", BigDecimal(it))
                        }
                    }
                }
            }).apply {
                // Rebuilds the bank item from the response so that getValue above also works on a
                // prefilled, untouched form; with no data, originValue stays null.
                originValue = data?.let {
                    BankSearchItem(
                        bank = it.bankName,
                        subbranch = it.subbranchName,
                        cnapsCode = it.cnapsCode.toString(),
                        city = it.bankCity,
                        province = it.bankProvince
                    )
                }
            }.let(this::add)
            InputVO(
                "cardNo",
                Input.State("企业开户行账号/卡号", "请输入企业开户行账号/卡号", data?.cardNo)
            ).apply { inputText = data?.cardNo }.let(this::add)

            add(SubmitSectionVO("法定代表人信息"))
            InputVO(
                "orgLegalName",
                Input.State("法定代表人姓名", "请输入法定代表人姓名", data?.orgLegalName)
            ).apply { inputText = data?.orgLegalName }.let(this::add)
            SelectVO(
                "orgLegalNationality",
                "所在国籍/地区",
                LegalNationality.getNationalityByCode(nationalityCode).desc
            ).apply {
                // The selector shows the description but keeps the numeric code as its value.
                originValue = nationalityCode
            }.let(this::add)
        }
    }

    private fun updateAuthInfo() {
        authApi.getAuthInfo()
            .io2main()
            .subscribe({
                SpfDelight.INSTANCE.dispatch(OnAuth(it))
            }, {
                it.printStackTrace()
            })
    }
}
