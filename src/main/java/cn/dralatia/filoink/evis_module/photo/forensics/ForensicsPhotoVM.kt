/*
 * Runs a photo evidence flow as an MvRx view model: startLocate stores a location result in state,
 * upload sends the file with that location and stores the returned id, and confirm sends that id
 * and stores the result. Each later step returns silently unless the earlier step's async value is
 * a Success, so the calls must run in that order.
 */
package cn.dralatia.filoink.evis_module.photo.forensics

import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.evis_module.audio.form.AbsForensicsVM
import cn.dralatia.filoink.evis_module.web.ForensicsNameHelper

import com.airbnb.mvrx.Success

import java.io.File

class ForensicsPhotoVM(state: ForensicsPhotoState) :
    AbsForensicsVM<ForensicsPhotoState>(state) {

    fun startLocate() {
        forensicsRepo.locate(BaseApp.INSTANCE).execute { lo ->
            copy(locationInfo = lo)
        }
    }

    fun upload(file: File, cId: Long?) {
        withState { oldState ->
            if (oldState.locationInfo !is Success)
                // While the location is still loading or has failed, the upload is dropped without
                // any error.
                return@withState

            val locationInfo = oldState.locationInfo.invoke()

            forensicsRepo.uploadPhotoForensics(
                    oldState.forensicsName,
                    ForensicsType.Photo,
                    locationInfo.lat.toString(),
                    locationInfo.lng.toString(),
                    position = locationInfo.address,
                    file = file,
                    caseId = cId
                ).map { resp -> resp.id }.execute {
                copy(uploadEvidence = it)
            }
        }
    }

    fun confirm(finishForensics: Boolean = false) {
        withState { oldState ->
            if (oldState.uploadEvidence !is Success)
                return@withState

            // The name is replaced before confirming, but oldState still holds the uploaded id
            // used below.
            val newName = ForensicsNameHelper.createName(ForensicsType.Photo)
            setState { copy(forensicsName = newName) }
            forensicsRepo.confirmPhotoForensics(oldState.uploadEvidence.invoke()).subscribeOnIO().map { id ->
                ForensicsPhotoState.UploadAction(id, finishForensics)
            }.execute {
                copy(confirmEvidence = it)
            }
        }
    }

    fun setForensicsName(name: String) {
        setState { copy(forensicsName = name) }
    }
}
