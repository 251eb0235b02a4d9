/*
 * Keeps the invoice application form as a map of field values, from which the repo rebuilds the
 * displayed item list after each change. init stores the amount and record ids, then loads the
 * bound email asynchronously. A successful load writes that email into the map and rebuilds the
 * list. Each rebuild enables the submit button only when no required form item is empty. submit
 * checks every item, then sends the map, and ignores calls while a request is loading.
 */
package cn.dralatia.filoink.account_module.invoice.apply

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceSubmitBtnDelegate
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo
import cn.dralatia.filoink.collections.replaceAtPos
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.form.IFormItem
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success
import java.math.BigDecimal

class InvoiceApplicationVM(state: InvoiceApplicationState): BaseViewModel<InvoiceApplicationState>(state) {
    private val repo = InvoiceApplicationRepo()

    fun handleFormItemChange(formItem: IFormItem) {
        withState { oldState ->
            val infoMap = oldState.infoMap.toMutableMap()
            infoMap[formItem.fieldName] = formItem.fieldValue

            // The list is regenerated from the map rather than patched, so the submit button state
            // must be recomputed each time.
            val dataList = repo.getDataList(infoMap).updateSubmitBtn()

            setState {
                copy(dataList = dataList, infoMap = infoMap)
            }
        }
    }

    fun init(idList: List<Long>, amount: BigDecimal) {
        withState { oldState ->
            val infoMap = oldState.infoMap.toMutableMap()

            infoMap[InvoiceApplicationInfo.TOTALAMOUNT] = amount
            infoMap[InvoiceApplicationInfo.RECORDIDLIST] = idList
            setState {
                copy(
                        amount = amount,
                        ids = idList,
                        infoMap = infoMap
                )
            }
            getEmail()
        }
    }

    fun useBindEmail() {
        withState { oldState ->
            val updateTime = System.currentTimeMillis()
            val infoMap = oldState.infoMap.toMutableMap()

            // modifyTime gets a new value on every call, so the map passed to getDataList always
            // changes.
            infoMap["modifyTime"] = updateTime
            infoMap[InvoiceApplicationInfo.EMAIL] = oldState.email()
            val dataList = repo.getDataList(infoMap).updateSubmitBtn()

            setState {
                copy(
                        dataList = dataList,
                        infoMap = infoMap
                )
            }
        }
    }

    private fun getEmail() {
        val updateTime = System.currentTimeMillis()
        // execute maps each Async state of the request to a new state, and the timestamp is taken
        // before the request starts.
        repo.getEmail().execute { email ->
            if (email is Success<*>) {
                // Reads infoMap from the state current when the result arrives, so edits made
                // during loading are kept.
                val infoMap = this.infoMap.toMutableMap()
                infoMap["modifyTime"] = updateTime
                infoMap[InvoiceApplicationInfo.BIND_EMAIL] = email()

                val newDataList = repo.getDataList(infoMap).updateSubmitBtn()
                this.copy(
                        dataList = newDataList,
                        email = email,
                        infoMap = infoMap
                )
            } else {
                // While loading or after a failure, only the email status changes and the list
                // stays as it was.
                this.copy(
                        email = email
                )
            }
        }
    }

    /**
     * An item blocks submission when it is a required form item that is empty; one empty required
     * field disables the button, while empty optional fields never do.
     */
    private fun List<ItemVO>.updateSubmitBtn(): List<ItemVO> {
        // 检查必填项的合法性
        val invalidItem = firstOrNull { it is IFormItem && !it.isOptional && it.isEmpty }
        // 找到提交按钮并更新其状态
        val newList = toMutableList()
        val submitBtnIndex = newList.indexOfFirst { it is InvoiceSubmitBtnDelegate.VO }
        val submitBtnVO = newList[submitBtnIndex] as InvoiceSubmitBtnDelegate.VO
        return newList.replaceAtPos(submitBtnIndex, submitBtnVO.copy(isEnable = invalidItem == null))
    }

    fun submit() {
        withState { oldState ->
            if (oldState.submitReq is Loading) {
                return@withState
            }
            // Stops at the first invalid item and shows only its message, without sending a
            // request.
            oldState.dataList.forEach {
                if (it is IFormItem && !it.isValid) {
                    setState {
                        copy(inputError = InvoiceApplicationState.InputError(errorInfo = it.invalidInputMessage))
                    }
                    return@withState
                }
            }
            repo.submit(oldState.infoMap).execute {
                copy(submitReq = it)
            }
        }
    }
}
