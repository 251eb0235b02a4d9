/*
 * Runs the repository's startLooper stream and copies each Async update into authResult; the
 * repository is created lazily on first use.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect

import cn.dralatia.filoink.common.mvrx.BaseViewModel

class FaceDetectVM(
    state: FaceDetectState
) : BaseViewModel<FaceDetectState>(state) {

    private val repo by lazy {
        FaceAuthRepository()
    }

    fun startLoop() {

        repo.startLooper().execute {
            copy(authResult = it)
        }
    }

}
