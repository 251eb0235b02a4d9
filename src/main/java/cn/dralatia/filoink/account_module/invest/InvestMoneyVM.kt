/*
 * Drives an investment-amount screen through MvRx state. init shows a list built without a rate,
 * then rebuilds it once the exchange rate arrives and stores account info. Tapping an item makes
 * it the single checked one, and its BigDecimal value becomes investAmount, while typed text is
 * parsed into investAmount directly. createOrder submits that amount only when a rate is known and
 * no order request is loading.
 */
package cn.dralatia.filoink.account_module.invest

import cn.dralatia.filoink.account_module.invest.delegate.CustomNumInputDelegate
import cn.dralatia.filoink.collections.singleCheck
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.form.ICheckable
import cn.dralatia.filoink.form.IFormItem

import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success

import java.math.BigDecimal

class InvestMoneyVM(initialState: InvestMoneyState)
    : BaseViewModel<InvestMoneyState>(initialState) {

    init {
        // log state changes for debugging
        logStateChanges()
    }

    private val repo: InvestMoneyRepo by lazy { InvestMoneyRepo() }

    fun init() {
        // Shown at once with no rate or amount, so the list is visible before the rate request
        // finishes.
        val investDataList = repo.getInvestNumberList(null, null)
        setState {
            copy(investDataList = investDataList)
        }

        repo.getExchangeRate().execute {
            // On a non-success result the list is kept, but rate is still overwritten with the
            // result's value.
            val list = if (it is Success) {
                repo.getInvestNumberList(it.invoke(), investAmount)
            } else {
                this.investDataList
            }
            copy(rate = it.invoke(), investDataList = list)
        }

        repo.getAccountInfo().execute {
            copy(accountInfo = it.invoke())
        }

    }

    fun handleItemClick(pos: Int) = withState {
        val newList = it.investDataList.singleCheck(pos)
        setState {
            copy(investDataList = newList)
        }
        // Runs after the check change is queued, so the newly checked item supplies investAmount.
        updateInvestNum()
    }

    fun handleInputEvent(input: String) = withState {
        try {
            // Throws for empty or non-numeric text, which lands in the catch and clears
            // investAmount.
            val inputNum = BigDecimal(input)
            // update delegate data
            val deleIndex = it.investDataList.indexOfFirst { v -> v is CustomNumInputDelegate.State }
            if (deleIndex >= 0) {
                (it.investDataList[deleIndex] as CustomNumInputDelegate.State).inputNum = inputNum
            }
            setState {
                copy(investAmount = inputNum, investDataList = it.investDataList)
            }
        } catch (e: Exception) {
            setState {
                copy(investAmount = null)
            }
        }
    }

    private fun updateInvestNum() = withState {
        val checkIndex = it.investDataList.indexOfFirst { v -> v is ICheckable && v.isChecked && v is IFormItem }
        if (checkIndex >= 0) {
            val item = it.investDataList[checkIndex] as IFormItem
            val newNum = item.fieldValue as? BigDecimal
            setState {
                // If the checked item's value isn't a BigDecimal, the previous amount is kept.
                copy(investAmount = newNum ?: investAmount)
            }
        }
    }

    fun createOrder() = withState {
        // Blocks a second order while the first request is still in flight.
        if (it.createOrderReq is Loading) return@withState
        if (it.rate == null || it.investAmount == null) return@withState
        repo.createOrder(it.investAmount).execute { act ->
            copy(createOrderReq = act)
        }
    }

}
