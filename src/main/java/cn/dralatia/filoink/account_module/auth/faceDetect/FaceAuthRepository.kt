/*
 * Fetches auth info from the auth API on a timer, with the network work on the IO scheduler and
 * each result delivered on the main thread.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.http.service.AuthApi
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

internal class FaceAuthRepository {

    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    // Polls the auth info once a second
    fun startLooper(): Observable<FLResult<AuthInfoResp>> {
        // A zero initial delay fires the first request at once, and flatMap lets a slow response
        // overlap later ticks.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .flatMap { authApi.getAuthInfo() }
            .subscribeOnIO()
            .observeOnMain()
    }

}
