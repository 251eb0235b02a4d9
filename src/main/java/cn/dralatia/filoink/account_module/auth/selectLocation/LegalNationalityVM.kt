/*
 * Holds the list for a nationality picker and which area code is chosen. initData takes items from
 * LegalNationalityRepo and marks the location matching the given code. handleItemClick later moves
 * that mark to the clicked code. Both methods store the code and the list together through
 * setState.
 */
package cn.dralatia.filoink.account_module.auth.selectLocation

import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.mvvmlite.IState
import cn.dralatia.android.mvvmlite.replaceIf
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.account_module.auth.selectLocation.vo.LocationVO

class LegalNationalityVM : BaseViewModel<LegalNationalityVM.State>(State()) {
    data class State(
        var selAreaCode: Int? = null,
        var areaList: List<ItemVO> = emptyList()
    ) : IState

    fun initData(selAreaCode: Int?) {
        val areaList = LegalNationalityRepo.getAreaList().map {
            if (it is LocationVO) {
                val code = it.location.code
                // A null selAreaCode leaves every location unmarked, and items that are not
                // LocationVO pass through unchanged.
                if (selAreaCode != null && code == selAreaCode) {
                    it.copy(selected = true)
                } else {
                    it
                }
            } else {
                it
            }
        }
        setState {
            copy(selAreaCode, areaList)
        }
    }

    fun handleItemClick(areaCode: Int) {
        withState {
            val areaList = it.areaList.replaceIf({ item -> item is LocationVO }) { item ->
                val locationVO = item as LocationVO
                // The matching location is marked and every other one is unmarked, so clicking 86
                // after 1 sets 86 true and 1 false.
                if (locationVO.location.code == areaCode) locationVO.copy(selected = true) else locationVO.copy(selected = false)
            }
            setState {
                copy(areaCode, areaList)
            }
        }
    }
}
