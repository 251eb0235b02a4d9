/*
 * Sends profession and workplace edits to UserApi and writes each returned profile to SpfDelight
 * as an OnProfile action. Both edit methods build the same chain: wrap the text in its body type,
 * unwrap the reply with handle, subscribe on IO, store the profile, then execute into the state's
 * req field.
 */
package cn.dralatia.filoink.account_module.modifyUserInfo

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.account.ModifyProfessionBody
import cn.dralatia.filoink.baselib.dto.account.ModifyWorkplaceBody
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.common.mvrx.BaseViewModel

class ModifyUserInfoVM(state: ModifyUserInfoState) : BaseViewModel<ModifyUserInfoState>(state) {

    private val userApi = QuClient.INSTANCE.provideApi(UserApi::class.java)

    fun modifyCaseName(caseName: String) {

    }

    fun modifyProfession(profession: String) {
        // doOnNext sits upstream of execute, so the profile is dispatched to SpfDelight before the
        // state copy sees that same value.
        val observable = userApi.modifyProfession(ModifyProfessionBody(profession)).handle().subscribeOnIO()
            .doOnNext { profile -> SpfDelight.INSTANCE.dispatch(OnProfile(profile)) }

        // The value that execute passes in is stored whole in req, so the state holds this
        // request's progress and result.
        observable.execute { copy(req = it) }

    }

    fun modifyWorkPlace(workPlace: String) {
        val observable = userApi.modifyWorkPlace(ModifyWorkplaceBody(workPlace)).handle().subscribeOnIO()
            .doOnNext { profile -> SpfDelight.INSTANCE.dispatch(OnProfile(profile)) }

        observable.execute { copy(req = it) }
    }

}
