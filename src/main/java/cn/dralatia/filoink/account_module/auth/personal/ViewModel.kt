/*
 * Backs a personal identity form: name and ID card number edits are copied into State, a camera
 * capture is gated behind the runtime CAMERA permission before the image picker runs, and submit
 * sends the current field values to SubmitPersonInfoRepo, storing the Async outcome in
 * State.submit.
 */
package cn.dralatia.filoink.account_module.auth.personal

import android.Manifest
import android.app.Application
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.quimagepicker.MediaType
import cn.dralatia.android.quimagepicker.imagePicker
import cn.dralatia.android.qumvvmlite.viewmodel.Async
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.account_module.auth.personal.ViewDelegate.State
import cn.dralatia.filoink.baselib.RuntimeDenied

class ViewModel(application: Application) : BaseViewModel<State>(application, State()) {
    private val repository = SubmitPersonInfoRepo()

    fun nameChange(name: String) {
        setState {
            it.copy(name = name)
        }
    }

    fun idCardNumChange(idCardNum: String) {
        setState {
            it.copy(idCardNum = idCardNum)
        }
    }

    /**
     * asyncSetter decides which State field receives the picked image path; when CAMERA is denied,
     * the two empty handlers do nothing, so the picker never opens.
     */
    fun requestCamera(activity: FragmentActivity, asyncSetter: State.(Async<String>) -> State) {
        activity.permission()
            .runtime()
            .permission(listOf(Manifest.permission.CAMERA))
            .denied(RuntimeDenied({ }, { }))
            .granted {
                useImagePicker(activity, MediaType.Camera, asyncSetter)
            }.start()
    }

    @Suppress("SameParameterValue")
    fun useImagePicker(activity: FragmentActivity, mediaType: MediaType, asyncSetter: State.(Async<String>) -> State) {
        // Picked image is reduced to its path, empty when the Uri has none
        activity.imagePicker(
            listOf(
                "image/bmp", "image/jpeg", "image/jpeg", "image/png"
            )
        ).goForResult(mediaType).execute({ it.path ?: "" }, asyncSetter)
    }

    /**
     * Values come from the state at the moment withState runs, so edits must reach nameChange and
     * idCardNumChange first; authType is passed through unchanged as the body's type field.
     */
    fun submit(authType: Int) {
        withState {
            val body = hashMapOf<String, Any>("callbackUrl" to "chq_android://auth/faceDetect", "type" to authType, "name" to it.name, "idNumber" to it.idCardNum)
            repository.submit(body).io2main().execute({ r -> r }) { s, a -> s.copy(submit = a) }.disposeOnClear()
        }
    }

}
