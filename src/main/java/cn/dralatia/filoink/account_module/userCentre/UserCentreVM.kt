/*
 * Drives the user-centre screen: it loads the profile into list items, logs out and replaces the
 * avatar. Avatar replacement chains a camera permission request, the image picker, the crop route
 * and an upload into one Observable whose result goes into `upgradeAvatar` state. Logout results
 * go into `logout` state, and logout and avatar results are also dispatched to `SpfDelight`.
 */
package cn.dralatia.filoink.account_module.userCentre

import android.Manifest
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.quimagepicker.MediaType
import cn.dralatia.android.quimagepicker.imagePicker
import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.utillib.io2main
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogout
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.common.mvrx.BaseViewModel

import io.reactivex.Observable

import java.io.File

class UserCentreVM(
    state: UserCentreState
) : BaseViewModel<UserCentreState>(state) {
    private val repository = UserCentreRepo()

    fun getUserInfo() {
        // Both subscribe callbacks are empty, so state changes only through `syncProfile`, and the
        // subscription is released when the view model is cleared.
        repository.getUserInfo().doOnNext(
            this::syncProfile
        ).subscribe({ }, { }).disposeOnClear()
    }

    fun logout() {
        (
            repository.logout()
                .subscribeOnIO()
                .doOnNext {
                    // The `doOnNext` runs before `execute` sees the emission, so the logout action
                    // is dispatched before state reflects it.
                    SpfDelight.INSTANCE.dispatch(OnLogout)
                }
        ).execute {
            copy(logout = it)
        }
    }

    fun syncProfile(profile: ProfileResponse) {
        val newDataList = repository.getDataList(profile)
        // Each call replaces the whole item list with one rebuilt from this profile.
        setState {
            copy(
                items = newDataList
            )
        }
    }

    fun requestCamera(activity: FragmentActivity) {
        activity.permission()
            .runtime()
            .permission(
                listOf(
                    Manifest.permission.CAMERA,
                )
            )
            .denied(RuntimeDenied({},{}))
            .granted {
                useImagePicker(
                    activity,
                    MediaType.Camera
                )
            }
            .start()
    }

    fun useImagePicker(
        activity: FragmentActivity,
        mediaType: MediaType
    ) {
        (
            activity.imagePicker(
                listOf(
                    "image/bmp",
                    "image/jpeg",
                    "image/jpeg",
                    "image/png"
                )
            ).goForResult(
                mediaType
            ).toImageCrop(activity).upgradeAvatar()
        ).execute {
            copy(upgradeAvatar = it)
        }
    }

    // Sends each picked image through the crop page and emits the cropped file.
    private fun Observable<Uri>.toImageCrop(
        activity: FragmentActivity
    ): Observable<File> {
        return compose { upstream ->
            upstream.flatMap { uri ->
                Router.instance.build("image_crop")
                    .with("uri", uri)
                    .goForResult(activity)
                    .map { intent -> intent.parse("crop_image") as File }
            }

        }
    }

    private fun Observable<File>.upgradeAvatar(): Observable<ProfileResponse> {
        return compose { upstream ->
            upstream.flatMap { file ->
                repository.upgradeAvatar(file).io2main().doOnNext(
                    this@UserCentreVM::saveToDisk
                )
            }
        }
    }

    private fun saveToDisk(resp: ProfileResponse) {
        SpfDelight.INSTANCE.dispatch(
            OnProfile(resp)
        )
    }
}
