/*
 * Serves the user-centre screen from the remote user and auth APIs provided by QuClient and from
 * the loaded profile. getUserInfo fetches auth info first, dispatches it to SpfDelight as OnAuth,
 * then requests the profile. getDataList turns a ProfileResponse into the ordered rows the screen
 * shows, and upgradeAvatar uploads an image as multipart form data.
 */
package cn.dralatia.filoink.account_module.userCentre

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.account_module.userCentre.item.LogoutItem
import cn.dralatia.filoink.account_module.userCentre.item.UserCenterSimpleItem
import cn.dralatia.filoink.account_module.userCentre.item.UserHeaderItem
import cn.dralatia.filoink.baselib.dto.constants.ProfessionType
import cn.dralatia.filoink.baselib.dto.constants.ProfileAuthState
import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class UserCentreRepo {
    companion object {
        /**
         * Each tag is attached to one row in getDataList, so a row can be told apart by tag rather
         * than by position.
         */
        const val TAG_MODIFY_PWD = "TAG_MODIFY_PWD"
        const val TAG_BIND_EMAIL = "TAG_BIND_EMAIL"
        const val TAG_PROFESSION = "TAG_PROFESSION"
        const val TAG_WORK_PLACE = "TAG_WORK_PLACE"
        const val TAG_AUTH = "TAG_AUTH"

    }

    private val userApi = QuClient.INSTANCE.provideApi(UserApi::class.java)
    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)


    fun upgradeAvatar(file: File): Observable<ProfileResponse> {
        return userApi.uploadAvatar(file.toFormData())
            .handle()
    }

    /**
     * The part is always named "files" and the filename keeps only the extension, so "photo.png"
     * goes up as "file.png" and a file without an extension as "file.".
     */
    private fun File.toFormData(): MultipartBody.Part {
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), this)
        // sent as the "files" part, named "file.<extension>"
        val body = MultipartBody.Part.createFormData("files", "file.$extension", requestFile)

        return body
    }

    /**
     * The list order is the display order: top corner, header, five labelled rows, bottom corner,
     * a 46f transparent spacer, then logout. Null profile fields show as "", except workplace,
     * which falls back to a prompt text. The email and workplace rows also carry the raw, possibly
     * null, value.
     */
    fun getDataList(profile: ProfileResponse): List<Any> = listOf(
        CardCornerItem.VO(20f, isTop = true),
        UserHeaderItem.VO(profile.head?.url ?: "", profile.phone ?: ""),
        UserCenterSimpleItem.VO(leftLabel = "密码", rightLabel = "******", tag = TAG_MODIFY_PWD),
        UserCenterSimpleItem.VO(
            leftLabel = "邮箱",
            rightLabel = profile.email ?: "",
            tag = TAG_BIND_EMAIL,
            value = profile.email
        ),
        UserCenterSimpleItem.VO(
            leftLabel = "职业",
            rightLabel = ProfessionType.mapper(profile.professionType)?.desc ?: "",
            tag = TAG_PROFESSION
        ),
        UserCenterSimpleItem.VO(
            leftLabel = "任职单位",
            rightLabel = profile.workplace ?: "去填写",
            tag = TAG_WORK_PLACE,
            value = profile.workplace
        ),
        UserCenterSimpleItem.VO(
            "实名认证",
            getAuthInoStr(profile.authType, profile.authStatus),
            false,
            TAG_AUTH
        ),
        CardCornerItem.VO(10f, isBottom = true),
        CardCornerItem.VO.transparentItem(46f),
        LogoutItem.VO()
    )


    /**
     * Returns str when the receiver is null or empty, otherwise the receiver itself.
     */
    private fun String?.getNoNullString(str: String): String {
        if (this.isNullOrEmpty()) return str
        return this
    }

    /**
     * Only a successful certification gives text: TYPE_ORG with STATUS_CERT_SUC gives the company
     * label. TYPE_ORG with any other status, or any null input, gives "".
     */
    private fun getAuthInoStr(authType : Int?, authState : Int?): String {
        var str = ""
        if (authType == null || authState == null || authType == ProfileAuthState.TYPE_NONE) return str
        if (authType == ProfileAuthState.TYPE_ORG && authState == ProfileAuthState.STATUS_CERT_SUC) str = "企业认证"
        else if (authType == ProfileAuthState.TYPE_PEROSN && authState == ProfileAuthState.STATUS_CERT_SUC) str="个人认证"
        return str
    }

    fun getAuthInfo() = authApi.getAuthInfo()
    fun logout() = userApi.logout()

    fun getUserInfo(): Observable<ProfileResponse> {
        // The profile request starts only after auth info has been emitted and dispatched, so the
        // stored auth state is updated before the profile arrives.
        val profile = authApi.getAuthInfo()
            .subscribeOnIO()
            .doOnNext { SpfDelight.INSTANCE.dispatch(OnAuth(it)) }
            .flatMap { userApi.profile() }

        // handle() is applied once to the whole chained stream, after the profile call, not to the
        // auth call alone.
        return profile.handle().subscribeOnIO()
    }

}
