/*
 * Holds what the personal-authentication screen renders: the form rows, an error waiting to be
 * shown, and the state of the submit request that yields the face-detection URL.
 */
package cn.dralatia.filoink.account_module.auth.person2

import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.filoink.baselib.dto.auth.AuthFaceDetectUrl
import cn.dralatia.filoink.pageinfo.PageInfo

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class UserAuthState(
    val pageInfo: PageInfo<Any> = PageInfo(),
    val dataList: List<Any> = emptyList(),
    val errorInfo: QuError? = null,
    val submitReq: Async<AuthFaceDetectUrl> = Uninitialized
) : MvRxState
