/*
 * Photo evidence form view model. On creation it builds a default photo name and loads the form
 * rows from PhotoFormRepo using that name, then puts both into state. onFieldChange copies a typed
 * name into state. The name getter picks the final name from the typed and default names.
 */
package cn.dralatia.filoink.evis_module.photo.form

import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.evis_module.audio.form.AbsForensicsVM
import cn.dralatia.filoink.evis_module.web.ForensicsNameHelper
import com.airbnb.mvrx.withState

class PhotoFormVM(state: PhotoFormState) : AbsForensicsVM<PhotoFormState>(state) {


    private val repo = PhotoFormRepo()

    init {
        //初始化名称
        val tempName = ForensicsNameHelper.createName(ForensicsType.Photo)
        // The generated name goes to the repo as well, so the rows are built with the same default
        // that is stored in state.
        val listData = repo.getListData(null, null, tempName)
        setState {
            copy(
                defaultName = tempName,
                dataList = listData
            )
        }
    }

    fun refresh() {

    }

    fun onFieldChange(pos: Int, fieldName: String, value: Any?) {
        withState {
            when (fieldName) {
                "field_name" -> {
                    if (value is String) {
                        // Returning early when the value already matches the stored name skips a
                        // state update that would change nothing.
                        if (it.name == value) return@withState
                        setState { copy(name = value) }
                    }
                }
            }
        }
    }

    /**
     * 获取名字
     */
    val name: String
        get() {
            // Reads the typed and default names from current state and passes both to
            // BaseEvidenceRepo.getEvidenceName, which chooses the name to use.
            val inputName = withState(this) { it.name }
            val defName = withState(this) { it.defaultName }
            return BaseEvidenceRepo.getEvidenceName(inputName, defName)
        }
}
