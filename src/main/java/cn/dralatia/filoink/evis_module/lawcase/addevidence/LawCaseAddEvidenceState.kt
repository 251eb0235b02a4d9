/*
 * MvRx state for picking evidence for a case, holding the loaded rows, paging info, submit request
 * status and select-all flag.
 */
package cn.dralatia.filoink.evis_module.lawcase.addevidence

import cn.dralatia.filoink.form.ICheckable
import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

/**
 * 案件新增证据 state
 */
data class LawCaseAddEvidenceState(
    val caseId: Long? = null,
    val dataList: List<Any> = listOf(),
    val pageInfo: PageInfo<Any> = PageInfo(),
    val submitReq: Async<Any> = Uninitialized,
    val isSelectAll: Boolean = false
) : MvRxState {

    /**
     * Rows in the mixed list that do not implement ICheckable are never counted.
     */
    val selectNum get() = dataList.count { it is ICheckable && it.isChecked }
}
