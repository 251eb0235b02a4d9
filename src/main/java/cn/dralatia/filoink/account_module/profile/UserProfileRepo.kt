/*
 * Builds the item list for the profile screen by requesting account info and the user profile
 * together and pairing their results. Each profile response is dispatched to SpfDelight as
 * OnProfile when it arrives. The pair is then flattened into four ItemVOs by mapperToList and
 * obtainList. Each list the stream emits also starts a separate auth-info request whose result is
 * dispatched as OnAuth. getEmptyList returns the same four-item layout filled with blank values.
 */
package cn.dralatia.filoink.account_module.profile

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.io2main
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.profile.adapter.OptionBinder
import cn.dralatia.filoink.account_module.profile.adapter.UserInfoBinder
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import cn.dralatia.filoink.baselib.dto.constants.ProfileAuthState
import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AccountApi
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.math.BigDecimal

class UserProfileRepo {

    private val userApi = QuClient.INSTANCE.provideApi(UserApi::class.java)
    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)
    private val accountApi = AccountApi.api

    /**
     * 主页面数据流
     */
    fun getProfile(): Observable<List<ItemVO>> {

        // zip emits only after both requests have emitted, pairing them in order, and errors if
        // either request errors.
        val task1 = accountApi.getAccountInfo().handle()
        // The profile is stored as soon as it is emitted, before it is paired with the account
        // info.
        val task2 = userApi.profile().handle()
            .doOnNext { profileVoWrapper ->
                SpfDelight.INSTANCE.dispatch(OnProfile(profileVoWrapper))
            }

        //合并数据
        val zipper: Observable<List<ItemVO>> =
            Observable.zip<UserAccountInfo, ProfileResponse, List<ItemVO>>(task1, task2) { ai, pw ->
                mapperToList(pw, ai.getCredit()?.let { BigDecimal.valueOf(it) })
            }

        // The auth request is subscribed on its own and is not part of the returned stream, so its
        // result or failure never changes the list. It starts again on every emitted list.
        return zipper.subscribeOnIO()
            .doOnNext {
                //查询用户权限数据
                authApi.getAuthInfo().io2main().doOnNext { auth ->
                    SpfDelight.INSTANCE.dispatch(OnAuth(auth))
                }.subscribe({}, {})
            }
    }

    /**
     * Missing profile fields become defaults: a null head or url gives "", a null phone gives "",
     * and null auth values give the NONE constants. The caller turns a null credit into a null
     * BigDecimal, and a credit of 12.5 into BigDecimal 12.5.
     */
    private fun mapperToList(profile: ProfileResponse, credit: BigDecimal?): List<ItemVO> {
        return profile.run {
            return@run obtainList(
                head?.url ?: "",
                phone ?: "",
                authType ?: ProfileAuthState.TYPE_NONE,
                authStatus ?: ProfileAuthState.STATUS_NONE,
                credit
            )
        }
    }

    /**
     * Same layout as a loaded profile, with an empty avatar and phone, no auth and no credit.
     */
    fun getEmptyList() = obtainList("", "",  ProfileAuthState.TYPE_NONE, ProfileAuthState.STATUS_NONE, null)


    private fun obtainList(avatarUrl: String, phone: String, authType: Int, authStatus: Int, credit: BigDecimal?):
            List<ItemVO> {
        // Item order is fixed: a 30f spacer, the user card, a 10f spacer, then the option card.
        // ProfileAdapter needs a binder for each of these VO classes.
        return listOf(
            CardCornerItem.VO.transparentItem(30.0f),
            UserInfoBinder.VO(
                imageUrl = avatarUrl,
                mobile = phone,
                // 认证状态 2 视为已认证
                isAuth = authStatus == ProfileAuthState.STATUS_CERT_SUC,
                credit = credit
            ),
            CardCornerItem.VO.transparentItem(10.0f),
            OptionBinder.VO()
        )
    }
}
