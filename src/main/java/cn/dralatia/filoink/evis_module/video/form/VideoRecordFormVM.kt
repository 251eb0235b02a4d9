/*
 * Builds the form's item list from VideoRecordRepo using a generated default name, then loads the
 * maximum RTMP time asynchronously into state; edits arriving from the list update the typed name
 * only when they change it.
 */
package cn.dralatia.filoink.evis_module.video.form

import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.evis_module.audio.form.AbsForensicsVM
import cn.dralatia.filoink.evis_module.web.ForensicsNameHelper

class VideoRecordFormVM(
    state: VideoRecordFormState
) : AbsForensicsVM<VideoRecordFormState>(state) {
    private val repo = VideoRecordRepo()

    init {
        val tempName = ForensicsNameHelper.createName(ForensicsType.Video)
        val newDataList = repo.getListData(null, null, tempName)
        setState {
            copy(defaultName = tempName, dataList = newDataList)
        }
        // execute wraps the call in an Async, and invoke() yields null while loading or after
        // failure, so maxRtmpTime stays null in those cases.
        repo.getMaxRtmpSeconds().execute { async ->
            this.copy(
                maxRtmpTime = async.invoke(),
            )
        }
    }

    fun onFieldChange(pos: Int, fieldName: String, value: Any?) {
        withState { oldState ->
            if (fieldName == VideoRecordRepo.FIELD_NAME && value is String) {
                // Returning early skips a redundant setState and the state emission it would
                // cause.
                if (oldState.name == value) return@withState
                setState {
                    copy(
                        name = value
                    )
                }
            }
        }
    }
}
