/*
 * Holds the MvRx screen state for the company form: the chosen nationality code, the rows from the
 * repo, the submit request status, whether submitting is allowed, and a change timestamp that
 * starts at -1. isAllEmpty reports whether the user has filled nothing in.
 */
package cn.dralatia.filoink.account_module.auth.company.submit

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.account_module.auth.company.submit.vo.SelectVO
import cn.dralatia.filoink.baselib.dto.constants.LegalNationality
import cn.dralatia.filoink.form.IFormItem
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

/**
 * Rows that are not form items, such as section headers, are skipped by isAllEmpty, so an empty
 * list or a list of only headers counts as empty.
 */
data class SubmitCompanyInfoState(
    val nationalityCode: Int = LegalNationality.CHINA.code,
    val dataList: List<ItemVO> = emptyList(),
    val submit: Async<Unit> = Uninitialized,
    val submitEnable: Boolean = false,
    val dataChangeTime: Long = -1L
) : MvRxState {

    // The nationality selector always holds a value, so it does not count as filled in
    fun isAllEmpty(): Boolean =
        dataList.all { it is SelectVO && it.fieldName == "orgLegalNationality" || it !is IFormItem || it.isEmpty }
}
