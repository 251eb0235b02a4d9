/*
 * Declares the Retrofit endpoints for legal cases: invitations sent to and handled by lawyers,
 * case details and header info, the evidence attached to a case, the people on a case, status
 * changes, the user's case list, and creation or editing. Each method only describes an HTTP
 * request, and Retrofit builds the implementation. Every call yields an RxJava Observable whose
 * FLResult wraps the decoded payload, or Unit where no payload is read. Paged lists take pageNo
 * and pageSize and come back as a RecordList, except getCaseList, which returns a CaseListVO.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.forensics.RecordList
import cn.dralatia.filoink.baselib.dto.lawcase.AddExistingForensicsDTO
import cn.dralatia.filoink.baselib.dto.lawcase.CaseDetailVO
import cn.dralatia.filoink.baselib.dto.lawcase.CaseForensicsListVO
import cn.dralatia.filoink.baselib.dto.lawcase.CaseHeadInfoVO
import cn.dralatia.filoink.baselib.dto.lawcase.CaseIDVO
import cn.dralatia.filoink.baselib.dto.lawcase.CaseInvitedListResponse
import cn.dralatia.filoink.baselib.dto.lawcase.CaseListVO
import cn.dralatia.filoink.baselib.dto.lawcase.CasePeopleDTO
import cn.dralatia.filoink.baselib.dto.lawcase.ChangeCaseStatusDTO
import cn.dralatia.filoink.baselib.dto.lawcase.CreateCaseDTO
import cn.dralatia.filoink.baselib.dto.lawcase.HandleInviteDTO
import cn.dralatia.filoink.baselib.dto.lawcase.InviteLawyerDTO
import cn.dralatia.filoink.baselib.dto.lawcase.InvitePeopleDTO
import cn.dralatia.filoink.baselib.dto.lawcase.RemoveForensicsDTO
import cn.dralatia.filoink.baselib.dto.lawcase.RemoveMemberBody

import io.reactivex.Observable

import java.util.HashMap

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Kotlin parameter names need not match the wire: caseID goes out as caseId and status as
 * caseFirstLevelStatus, so the annotation string is what the server sees. getJoined is sent as the
 * text true or false. The two modifyOrCreateCase overloads both POST to case and are chosen by
 * argument type. The HashMap overload sends whatever keys the caller put in the map through the
 * configured converter, rather than the fixed CreateCaseDTO shape, and both answer with a
 * CaseIDVO. As with any Retrofit call, no request goes out until the returned Observable is
 * subscribed.
 */
interface LawCaseApi {
    /**
     * 用户邀请律师创建案件
     */
    @POST("case/inviteLawyerCreateCase")
    fun inviteLawyer(@Body inviteLawyerDTO: InviteLawyerDTO): Observable<FLResult<Unit>>

    /**
     * 用户（律师）收到的邀请列表
     */
    @GET("case/invitedList")
    fun getInvitedCaseList(
        @Query("pageNo") pageNo: Int , @Query("pageSize")
        pageSize: Int
    ): Observable<FLResult<RecordList<CaseInvitedListResponse>>>

    /**
     * 用户（律师）处理收到的邀请（同意或拒绝）
     */
    @PUT("case/handleInvite")
    fun handleCaseInvite(@Body handleInviteDTO: HandleInviteDTO): Observable<FLResult<Unit>>

    /**
     * 案件的基本信息
     */
    @GET("case/details")
    fun getCaseDetail(@Query("id") id: Long): Observable<FLResult<CaseDetailVO>>

    /**
     * 案件的头部主要信息
     */
    @GET("case/headInfo")
    fun getCaseHeadInfo(@Query("id") id: Long): Observable<FLResult<CaseHeadInfoVO>>

    /**
     * 案件下的（某类）存证列表
     */
    @GET("case/forensicsList")
    fun getCaseEvidenceList(
        @Query("caseId") caseId: Long,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<FLResult<RecordList<CaseForensicsListVO>>>

    /**
     * 从案件中移除某些存证
     */
    @PUT("case/removeForensics")
    fun removeEvidenceFromCase(@Body removeForensicsDTO: RemoveForensicsDTO): Observable<FLResult<Unit>>

    /**
     * 向案件中添加存证
     */
    @POST("case/addExistingForensics")
    fun addEvidence2Case(@Body addExistingForensicsDTO: AddExistingForensicsDTO): Observable<FLResult<Unit>>

    /**
     * 向案件中添加相关人员
     */
    @POST("case/invitePeople")
    fun invitePeople2Case(@Body invitePeopleDTO: InvitePeopleDTO): Observable<FLResult<Unit>>

    /**
     * 获取案件相关人列表
     */
    @GET("case/peopleList")
    fun getCasePeopleList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("caseId") caseID: Long,
        @Query("getJoined") getJoined: Boolean
    ): Observable<FLResult<RecordList<CasePeopleDTO>>>

    /**
     * 将案件人员从案件中移除
     */
    @PUT("case/removePeople")
    fun removeMemberInCase(@Body removeMemberBody: RemoveMemberBody): Observable<FLResult<Unit>>

    /**
     * 更改案件状态（结案）
     */
    @PUT("case/changeStatus")
    fun changeCaseStatus(@Body changeCaseStatusDTO: ChangeCaseStatusDTO): Observable<FLResult<Unit>>

    /**
     * 当前用户的案件列表
     */
    @GET("case/list")
    fun getCaseList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("caseFirstLevelStatus") status: Int
    ): Observable<FLResult<CaseListVO>>

    /**
     * 新建案件
     */
    @POST("case")
    fun modifyOrCreateCase(@Body createCaseDTO: CreateCaseDTO): Observable<FLResult<CaseIDVO>>

    /**
     * 修改案件
     */
    @POST("case")
    fun modifyOrCreateCase(@Body caseInfo: HashMap<String, Any?>): Observable<FLResult<CaseIDVO>>
}
