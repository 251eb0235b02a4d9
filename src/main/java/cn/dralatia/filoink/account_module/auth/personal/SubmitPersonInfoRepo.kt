/*
 * Sends the verification form map to the auth API's verifyPerson call and returns the
 * face-detection URL result as an Observable, passed through handle() and subscribeOnIO() before
 * callers subscribe.
 */
package cn.dralatia.filoink.account_module.auth.personal

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.auth.AuthFaceDetectUrl
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi

import io.reactivex.Observable

import java.util.HashMap

class SubmitPersonInfoRepo {
    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)
    fun submit(body: HashMap<String, Any>): Observable<AuthFaceDetectUrl> = authApi.verifyPerson(body)
        .handle()
        .subscribeOnIO()
}
