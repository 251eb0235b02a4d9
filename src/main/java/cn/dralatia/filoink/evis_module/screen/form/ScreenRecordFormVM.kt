/*
 * Builds the state for the screen-recording evidence form: at construction it creates a default
 * name, gets the form items from ScreenRecordRepo and stores both in state. After that,
 * onFieldChange writes edits of the name field into state.
 */
package cn.dralatia.filoink.evis_module.screen.form

import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.evis_module.audio.form.AbsForensicsVM

class ScreenRecordFormVM(state: ScreenRecordFormState) : AbsForensicsVM<ScreenRecordFormState>(state) {

    private val repo = ScreenRecordRepo()

    init {
        val tempName = createDefName(ForensicsType.Screen)
        val listData = repo.getListData(null, null, tempName)
        setState {
            copy(
                    defName = tempName,
                    dataList = listData
            )
        }
        logStateChanges()
    }


    fun onFieldChange(pos: Int, fieldName: String, value: Any?) {
        withState {
            when (fieldName) {
                ScreenRecordRepo.FIELD_NAME -> {
                    if (value is String) {
                        // This returns early when the value already equals the stored name, so no
                        // state update is made for it.
                        if (it.name == value) return@withState
                        setState { copy(name = value) }
                    }
                }
            }
        }
    }
}
