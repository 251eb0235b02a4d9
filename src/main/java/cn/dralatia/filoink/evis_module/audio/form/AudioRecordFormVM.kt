/*
 * Drives the audio-record form: on creation it generates a default evidence name, builds the rows
 * from the repo and loads the RTMP time limit asynchronously, and name edits then update state.
 */
package cn.dralatia.filoink.evis_module.audio.form

import cn.dralatia.filoink.baselib.dto.constants.ForensicsType

class AudioRecordFormVM(state: AudioRecordFormState) : AbsForensicsVM<AudioRecordFormState>(state) {
    private val repo = AudioRecordRepo()
    fun onFieldChange(pos: Int, fieldName: String, value: Any?) {
        withState { state->
            when (fieldName) {
                AudioRecordRepo.FIELD_EVIDENCE_NAME -> {
                    // Ignores non-string or null values.
                    val name = value as? String ?: return@withState
                    if (state.name == name) return@withState
                    setState { copy(name = name) }
                }
            }
        }
    }

    init {
        val defaultName = createDefName(ForensicsType.Audio)
        val dataList = repo.getListData(null, null, defaultName)
        setState { copy(defaultName = defaultName, dataList = dataList) }
        // it() is null until success, so a failure leaves maxRtmpTime null.
        repo.getMaxRtmpSeconds().execute {
            copy(maxRtmpTime = it())
        }
    }

}
