/*
 * Declares Retrofit endpoints for the user account: reading the profile, editing the nickname,
 * password, email, workplace and profession, uploading an avatar, a check by type, password login,
 * registration, password reset and logout. Most calls that change the profile answer with the
 * updated ProfileResponse, while login yields a LoginVO and registration a String. Some methods
 * return an RxJava Single and others an Observable, so callers must use the matching operators.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.BindEmailRequest
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.ModifyPwdRequest
import cn.dralatia.filoink.baselib.dto.ModifyUsernameRequest
import cn.dralatia.filoink.baselib.dto.account.LoginVO
import cn.dralatia.filoink.baselib.dto.account.ModifyProfessionBody
import cn.dralatia.filoink.baselib.dto.account.ModifyWorkplaceBody
import cn.dralatia.filoink.baselib.dto.account.RegisterUserDTO
import cn.dralatia.filoink.baselib.dto.account.ResetPasswordDTO
import cn.dralatia.filoink.baselib.dto.account.UserLoginDTO
import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

interface UserApi {
    /**
     * 获取用户信息
     */
    @GET("user")
    fun profile(): Observable<FLResult<ProfileResponse>>

    /**
     * 编辑昵称
     */
    @PUT("user/username")
    fun username(@Body body: ModifyUsernameRequest): Single<FLResult<ProfileResponse>>

    /**
     * 修改密码
     */
    @PUT("user/password")
    fun modifyPwd(@Body body: ModifyPwdRequest): Single<FLResult<Any>>

    /**
     * 绑定或修改邮箱
     */
    @POST("user/email")
    fun email(@Body body: BindEmailRequest): Single<FLResult<ProfileResponse>>

    /**
     * 修改工作学校信息
     */
    @PUT("user/workplace")
    fun modifyWorkPlace(
        @Body workplace: ModifyWorkplaceBody
    ): Observable<FLResult<ProfileResponse>>

    /**
     * 修改行业信息
     */
    @PUT("user/profession")
    fun modifyProfession(
        @Body profession: ModifyProfessionBody
    ): Observable<FLResult<ProfileResponse>>

    /**
     * 上传头像
     */
    @Multipart
    @POST("user/avatar")
    fun uploadAvatar(
        @Part body: MultipartBody.Part
    ): Observable<FLResult<ProfileResponse>>

    /**
     * 校验
     */
    @GET("user/check")
    fun verify(
        @Query("type") type: Int
    ): Single<FLResult<Any>>

    /**
     * 密码登录
     */
    @POST("user/login")
    fun loginByPwd(@Body body: UserLoginDTO): Observable<FLResult<LoginVO>>

    /**
     * 注册用户
     */
    @POST("user/register")
    fun register(@Body body: RegisterUserDTO): Observable<FLResult<String>>

    /**
     * 重置密码
     */
    @PUT("user/reset")
    fun resetPwd(@Body body: ResetPasswordDTO): Observable<FLResult<Any>>

    /**
     * 用户登出
     */
    @DELETE("user/logout")
    fun logout(): Observable<FLResult<Any>>
}
