/*
 * Backs the company-info form screen, with the form items kept in the state's dataList. initData
 * fills that list off the main thread, handleInput and onSelectorChanged swap in updated items by
 * field name, and submit flattens every form value into one request map. A subscription made at
 * construction recomputes submitEnable after each state change, so the button follows edits
 * without being set by the other methods.
 */
package cn.dralatia.filoink.account_module.auth.company.submit

import android.util.Log
import cn.dralatia.android.mvvmlite.replaceIf
import cn.dralatia.android.utillib.stringify
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.auth.company.submit.vo.InputVO
import cn.dralatia.filoink.account_module.auth.company.submit.vo.SelectVO
import cn.dralatia.filoink.baselib.dto.auth.BankSearchItem
import cn.dralatia.filoink.baselib.dto.constants.LegalNationality
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.form.IFormItem

class SubmitCompanyInfoVM(state: SubmitCompanyInfoState) : BaseViewModel<SubmitCompanyInfoState>
    (state) {

    private val repo = SubmitCompanyInfoRepo()

    init {
        logStateChanges()
        // Runs on each new state, so every setState here can trigger a second setState for
        // submitEnable.
        subscribe(::handleSubmitBtnStatus)
    }


    fun initData(needOrgInfo: Boolean) {
        val single = if (needOrgInfo) {
            repo.getOrgInfo()
        } else {
            repo.getEmptyList()
        }
        // The load result replaces dataList; whenever `it()` yields no value, the list is set to
        // empty rather than left as it was.
        single.subscribeOnIO()
            .execute { copy(dataList = it()?: listOf()) }
    }

    fun submit() {
        withState {
            val request = hashMapOf<String, Any>()
            it.dataList.forEach {v ->
                if (v is IFormItem) {
                    // Items whose fieldValue is null are left out of the request entirely.
                    v.fieldValue?.let {value ->
                        if (v.fieldName == "BankInfo"){
                            // bank info holds several fields that are sent flat
                            request.putAll(value as HashMap<String, Any>)
                        }else{
                            // Later items with the same key, including keys spread from BankInfo,
                            // overwrite earlier ones, so list order decides the sent value.
                            request[v.fieldName] = value
                        }
                    }
                }
            }
            Log.d("submit",stringify(request).toString())
            repo.submit(request).execute { copy(submit = it) }
        }
    }

    public fun handleInput(fieldName: String, inputContent: String) {
        val currentTimeMillis = System.currentTimeMillis()
        // Only the InputVO whose formItemName matches is touched; it is changed in place and
        // returned, and dataChangeTime stores the time read before setState.
        setState {
            copy(dataList = dataList.replaceIf({ obj: Any? ->
                if (obj is InputVO) {
                    var inputVO: InputVO = obj
                    if (inputVO.formItemName != fieldName) {
                        return@replaceIf false
                    }
                    return@replaceIf true
                }
                false

            }) { obj: Any? ->
                var inputVO: InputVO = obj as InputVO
                inputVO.inputText = inputContent
                inputVO
            }, dataChangeTime = currentTimeMillis
            )
        }

    }

    /**
     * Only the pairs BankInfo with a BankSearchItem and orgLegalNationality with an Int change
     * state; any other input is ignored.
     */
    public fun onSelectorChanged(fieldName: String, data: Any) {

        if(fieldName == "BankInfo" && data is BankSearchItem){
            setState {
                copy(dataList = dataList.replaceIf({ obj: Any? ->
                    if (obj is SelectVO) {
                        return@replaceIf obj.fieldName == fieldName
                    }
                    false

                }) { obj: Any? ->
                    val obj = obj as SelectVO
                    // Shows the subbranch name, or the bank name when subbranch is null, and keeps
                    // the whole search item in originValue.
                    val vo = obj.copy(content = data.subbranch ?:data.bank )
                    vo.originValue = data
                    vo
                })
            }
        }
        if(fieldName == "orgLegalNationality" && data is Int){
            setState {
                copy(dataList = dataList.replaceIf({ obj: Any? ->
                    if (obj is SelectVO) {
                        return@replaceIf obj.fieldName == fieldName
                    }
                    false

                }) { obj: Any? ->
                    val obj = obj as SelectVO
                    // The stored Int is the nationality code, while content shows its desc text.
                    val vo = obj.copy(content = LegalNationality.getNationalityByCode(data).desc )
                    vo.originValue = data
                    vo
                })
            }
        }
    }

    // submit is enabled only when no form item is left empty
    private fun handleSubmitBtnStatus(state: SubmitCompanyInfoState) {
        // With an empty list submitEnable keeps its previous value.
        if (state.dataList.isNotEmpty()) {
            val any: Any? =
                state.dataList.find { v -> v is IFormItem && v.isEmpty }
            setState {
                copy(submitEnable = any == null)
            }
        } else {
            Unit
        }
    }
}
