/*
 * Drives audio forensics through forensicsRepo and writes each request's async result into
 * ForensicsAudioState. getRtmpUrl sends whatever location the state holds when it is called, which
 * may be none. submit and the stop methods use the id from a successful getRtmpUrl and do nothing
 * without it.
 */
package cn.dralatia.filoink.evis_module.audio.forensics

import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.baselib.dto.forensics.UploadForensicsResp
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.evis_module.audio.form.AbsForensicsVM

import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.withState

import io.reactivex.Observable

class ForensicsAudioVM(state: ForensicsAudioState) : AbsForensicsVM<ForensicsAudioState>(state) {
    fun startLocate() {
        forensicsRepo.locate(BaseApp.INSTANCE).execute {
            // 这里进行会将其赋值为null
            copy(location = it() ?: location)
        }
    }

    fun submit() {
        withState {
            // Skips while a confirmation is still in flight, so repeated taps send one request.
            if (it.submitReq is Loading) return@withState
            // Calling the async yields a value only after the request has succeeded. Otherwise
            // there is no id to confirm.
            if (it.getRtmpUrlReq() == null) return@withState
            val uploadForensicsResp: UploadForensicsResp = it.getRtmpUrlReq()!!
            forensicsRepo.confirmForensics(uploadForensicsResp.id).execute {
                copy(submitReq = it)
            }
        }
    }

    fun getRtmpUrl(name: String, type: ForensicsType, cId: Long?) {
        withState {
            val location = it.location
            forensicsRepo.requestRtmpUrl(name, location?.lat, location?.lng, location?.address, type, cId).execute {
                copy(getRtmpUrlReq = it)
            }
        }
    }

    fun stopRtmp() {
        withState {
            if (it.getRtmpUrlReq() == null) return@withState
            forensicsRepo.stopRtmp(it.getRtmpUrlReq()!!.id).handle().execute {
                copy(stopRtmpReq = it)
            }
        }
    }

    fun stopRtmpWithObservable(): Observable<String> {
        // Emits the download URL, or an empty string when it is null, and then completes. It
        // completes without emitting when no stream id is held. Errors from the stop request go to
        // onError.
        return Observable.create { emitter ->
            // Read the current state synchronously
            val req = withState(this) { it.getRtmpUrlReq() }
            if (req != null) {
                forensicsRepo.stopRtmp(req.id)
                        .handle()
                        .doOnNext {
                            emitter.onNext(it.downloadUrl ?: "")
                            emitter.onComplete()
                        }
                        .doOnError {
                            emitter.onError(it)
                        }
                        .subscribe({}, {})
            } else {
                emitter.onComplete()
            }
        }
    }

    fun getMaxRtmpSeconds() {
        forensicsRepo.getMaxRtmpSeconds().execute {
            copy(maxRtmpSeconds = it)
        }
    }
}
