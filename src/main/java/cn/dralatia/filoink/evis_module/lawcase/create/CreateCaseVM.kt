/*
 * Drives the create-case form. setCaseID loads the rows, and handleItemChange swaps an edited row
 * in by field name. submit sends every filled field, plus the id when one is set.
 */
package cn.dralatia.filoink.evis_module.lawcase.create

import cn.dralatia.filoink.collections.replaceAtPos
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.form.IFormItem

class CreateCaseVM(state: CreateCaseState) : BaseViewModel<CreateCaseState>(state) {

  private val repo = CreateLawCaseRepo()

  fun setCaseID(id: Long?) {
    // The INVALID_ID value is mapped to null, so it is neither loaded nor sent as the case id.
    val tempID = if (INVALID_ID == id) null else id
    setState { copy(caseID = tempID) }
    repo.getCaseDetail(tempID).execute { copy(inputItems = it() ?: emptyList()) }
  }

  fun handleItemChange(item: IFormItem) {
    withState { oldState ->
      val list = oldState.inputItems
      // Rows are keyed by fieldName, and an item whose name matches no row is ignored.
      val index = list.indexOfFirst { it is IFormItem && it.fieldName == item.fieldName }
      if (index < 0) return@withState
      val newList = list.replaceAtPos(index, item)
      setState { copy(inputItems = newList) }
    }
  }

  fun submit() {
    withState { state ->
      val param = kotlin.collections.HashMap<String, Any>()
      // Fields with a null value are left out of the request rather than sent as null.
      state.inputItems.forEach { if (it is IFormItem) param[it.fieldName] = it.fieldValue ?: return@forEach }
      state.caseID?.let { param["id"] = it }
      repo.submit(param).execute { copy(req = it) }
    }
  }

  companion object {
    /** Case ID that is treated as no case ID. */
    const val INVALID_ID = -1001401010L
  }

}
