/*
 * A Mavericks view model for a web evidence form. On creation it generates a default name and
 * builds the form's row list from the repository. As the user edits, it keeps the name, URL and
 * case id in state. A previously failed submission can be restored from JSON, which rebuilds the
 * list around that detail, and around the credit and web consumption when account info is present.
 * submit sends the chosen name, the URL and the case id through the repository and records the
 * async result in request.
 */
package cn.dralatia.filoink.evis_module.web

import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.baselib.dto.constants.IntegralRules
import cn.dralatia.filoink.baselib.dto.forensics.ForensicsDetail
import cn.dralatia.filoink.evis_module.audio.form.AbsForensicsVM
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo
import com.airbnb.mvrx.withState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WebFormVM(state: WebFormState) : AbsForensicsVM<WebFormState>(state) {

    private val repo = WebFormRepo()

    init {
        // No account info or failed detail exists yet, so the first list is built with both credit
        // values null.
        val defaultName = ForensicsNameHelper.createName(ForensicsType.Web)
        val dataList = repo.getListData(null, null, defaultName)
        setState { copy(defaultName = defaultName, dataList = dataList) }
    }

    fun setFailedWebForensicsInfo(forensicsDetailJson: String?) = withState { state ->
        if (forensicsDetailJson.isNullOrBlank()) return@withState
        val forensicsDetail = try {
            Gson().fromJson<ForensicsDetail?>(
                forensicsDetailJson, object : TypeToken<ForensicsDetail?>() {}.type
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        forensicsDetail?.let {
            val dataList = if (state.accountInfo != null) {
                repo.getListData(
                    state.accountInfo.getCredit(),
                    state.accountInfo.getConsume(IntegralRules.Web),
                    state.defaultName,
                    forensicsDetail
                )
            } else {
                repo.getListData(null, null, state.defaultName, forensicsDetail)
            }
            // The list is rebuilt from the parsed detail, with or without account info, and the
            // detail is stored.
            setState { copy(failedWebForensicsInfo = forensicsDetail, dataList = dataList) }
        }
    }

    fun onFieldChange(pos: Int, fieldName: String, value: Any?) = withState { state ->
        when {
            // Only these two keys with String values update state; other keys or non-string values
            // fall through, and an unchanged value returns early without calling setState.
            fieldName == "field_name" && value is String -> {
                if (state.name == value) return@withState
                setState { copy(name = value) }
            }
            fieldName == "field_url" && value is String -> {
                if (state.url == value) return@withState
                setState { copy(url = value) }
            }
        }
    }

    fun submit() = withState { state ->
        val r = repo.submitWebForensics(
            BaseEvidenceRepo.getEvidenceName(state.name, state.defaultName),
            state.url,
            state.caseId
        )
        // Mavericks execute stores the loading, success or failure states of the call in request
        // as they arrive.
        r.execute { copy(request = it) }
    }

    fun getForensicsName(): String {
        val inputName = withState(this) { it.name }
        val defName = withState(this) { it.defaultName }
        return BaseEvidenceRepo.getEvidenceName(inputName, defName)
    }

    fun setCaseId(caseId: Long?) {
        setState { copy(caseId = caseId) }
    }
}
