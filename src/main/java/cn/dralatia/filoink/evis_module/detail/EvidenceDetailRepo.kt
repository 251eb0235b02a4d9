/*
 * Loads an evidence or forensics record over the network and turns the loaded result into the rows
 * of a detail list. getDetail picks an API by page type and returns an untyped Observable. Once
 * the caller has wrapped that value in an Async, mapperDetail2List and needShoeNotarizeBtn branch
 * on the concrete detail class. Only ForensicsDetail produces rows, built by mapper, which calls
 * getStatusStr and locationConvert to format cells. getConfirmationUrl hands the request on to
 * BaseEvidenceRepo unchanged.
 */
package cn.dralatia.filoink.evis_module.detail

import android.graphics.Color

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.buildin.Space
import cn.dralatia.android.quuikit.sweetadapter.buildin.SpaceItemVO
import cn.dralatia.android.utillib.format
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.baselib.dto.evidence.EvidenceDetailsVO
import cn.dralatia.filoink.baselib.dto.forensics.EvidenceStatus
import cn.dralatia.filoink.baselib.dto.forensics.ForensicsDetail
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.baselib.http.service.ForensicsApi
import cn.dralatia.filoink.evis_module.detail.delegate.EvidenceLocationDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.ForensicsErrorNoteDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.ItemDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.SectionDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.TypeDelegate
import cn.dralatia.filoink.evis_module.evis.vo.EvidenceQZListItemVO
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Success
import com.blankj.utilcode.util.ConvertUtils

import io.reactivex.Observable

class EvidenceDetailRepo {

    /**
     * Both API clients are taken from the shared QuClient instance when the repo is constructed.
     */
    private val forensicsApi: ForensicsApi = QuClient.INSTANCE.provideApi(ForensicsApi::class.java)

    private val evidenceAPi = QuClient.INSTANCE.provideApi(EvidenceApi::class.java)

    private val baseRepo = BaseEvidenceRepo()

    /**
     * EVIDENCE_CZ goes to the evidence API and ignores caseId, while every other page type queries
     * forensics with both id and caseId. The map { it } widens each stream to Observable<Any> so
     * both branches share one return type.
     */
    fun getDetail(id: Long, caseId :Long? ,evidenceType: EvidencePagerType): Observable<Any> {
        return when (evidenceType) {
            EvidencePagerType.EVIDENCE_CZ -> evidenceAPi.detail(id).subscribeOnIO().handle().map { it }
            else -> forensicsApi.getForensicsDetail(id,caseId).subscribeOnIO().handle().map { it }
        }
    }

    /**
     * Returns null while the request is not a Success, or when its value is of neither known type.
     * An EvidenceDetailsVO yields an empty list.
     */
    fun mapperDetail2List(detail: Async<Any>, caseId: Long?): List<ItemVO>? {
        if (detail is Success) {
            when (val detail0 = detail.invoke()) {
                is EvidenceDetailsVO -> {
                    //存证信息详情
                    return listOf()
                }
                is ForensicsDetail -> {
                    // The web error note is allowed only when no caseId was given.
                    return mapper(detail0, caseId == null)
                }
                else -> {
                    return null
                }
            }
        } else {
            return null
        }
    }

    /**
     * Rows are appended in display order: a header row (error note or spacer), the timeline card,
     * the forensics section, the blockchain section and a bottom space. Missing text values show
     * "---".
     */
    private fun mapper(forensicsDetail: ForensicsDetail, canShowWebErrorTip: Boolean): List<ItemVO> {
        val data = mutableListOf<ItemVO>()

        // Example: a Web-type record with FAIL status and canShowWebErrorTip true gets the error
        // note. Any other combination gets a 14dp spacer instead.
        if (forensicsDetail.type == ForensicsType.Web.type && forensicsDetail.status == EvidenceStatus.FAIL.status && canShowWebErrorTip) {
            // 网页取证 且错误时，需要添加提示信息
            data.add(ForensicsErrorNoteDelegate.VO(forensicsInfo = forensicsDetail))
        } else {
            // 不需要提示信息时，添加一个 14 的空白分割即可
            data.add(SpaceItemVO(height = ConvertUtils.dp2px(14f), bgColor = Color.parseColor("#FFF6F7F8")))
        }
        //时间轴
        data.add(
            TypeDelegate.State(
                id = forensicsDetail.id,
                title = forensicsDetail.name,
                pageType = EvidencePagerType.EVIDENCE_QZ,
                subType = forensicsDetail.type,
                resources = forensicsDetail.downloadUrl,
                thumbnail = forensicsDetail.screenshotUrl,
                content = "",
                isEnabled = forensicsDetail.status == EvidenceStatus.SUCCEED.status
            )
        )
        data.add(SectionDelegate.State("取证信息"))
        data.add(ItemDelegate.State("证据ID", content = forensicsDetail.forensicCode ?: "---"))

        data.add(
            ItemDelegate.State(
                "创建时间",
                content = forensicsDetail.createTime?.format("yyyy-MM-dd HH:mm:ss") ?: "---"
            )
        )
        // 非网页取证且非程序取证
        if (forensicsDetail.type != ForensicsType.Web.type && forensicsDetail.type != ForensicsType.Process.type) {
            // 存储地理坐标信息
            val lat = locationConvert(forensicsDetail.lat?.toDouble()) ?: ""
            // A null coordinate becomes an empty string here, not "---". The location row is added
            // even when both coordinates are missing.
            val lon = locationConvert(forensicsDetail.lng?.toDouble()) ?: ""
            data.add(
                EvidenceLocationDelegate.VO(
                    false,
                    lat,
                    lon,
                    forensicsDetail.position ?: "---"
                )
            )
        }
        // 网页取证
        if (forensicsDetail.type == ForensicsType.Web.type) {
            // The status cell is a colored span from getStatusStr, so it is empty when status is
            // null.
            data.add(
                ItemDelegate.State(
                    "取证状态",
                    content = getStatusStr(forensicsDetail.status)
                )
            )
            data.add(
                ItemDelegate.State(
                    "取证地址",
                    content = forensicsDetail.address ?: "---"
                )
            )
        }
        // successTime feeds both this row and the blockchain "存证时间" row; showDivider = false ends the
        // section without a divider.
        data.add(
            ItemDelegate.State(
                "取证时间",
                content = forensicsDetail.successTime?.format("yyyy-MM-dd HH:mm:ss") ?: "---",
                showDivider = false
            )
        )
        // 区块链信息
        val infos = arrayOf(
            SectionDelegate.State("区块链信息"),
            ItemDelegate.State(
                "存证时间",
                content = forensicsDetail.successTime?.format("yyyy-MM-dd HH:mm:ss") ?: "---"
            ),
            ItemDelegate.State(
                "所属区块链",
                content = forensicsDetail.chainName ?: "---"
            ),
            ItemDelegate.State(
                "证据Hash",
                content = forensicsDetail.forensicsHash ?: "---"
            ),
            ItemDelegate.State(
                "交易Hash",
                content = forensicsDetail.txHash ?: "---",
                showDivider = false
            )
        )
        data.addAll(infos)
        data.add(Space.State(52, 0))
        return data.toList()
    }

    /**
     * A null status gives empty text. A status other than ING, SUCCEED or FAIL appends nothing, so
     * the builder's empty result is returned. The color is looked up from EvidenceQZListItemVO
     * before the status is matched.
     */
    private fun getStatusStr(status: Int?): CharSequence {
        if (status == null) {
            return ""
        }
        val builder = QuSpan.Builder()
        val colorByStatus = EvidenceQZListItemVO.getColorByStatus(status)
        when (status) {
            EvidenceStatus.ING.status -> {
                builder.append("取证中").setColor(colorByStatus)
            }
            EvidenceStatus.SUCCEED.status -> {
                builder.append("取证成功").setColor(colorByStatus)
            }
            EvidenceStatus.FAIL.status -> {
                builder.append("取证失败").setColor(colorByStatus)
            }
        }
        return builder.create().richTxt()
    }

    /**
     * Each part is truncated toward zero by toInt. Example: 30.75 gives d=30, then 0.75×60=45
     * gives m=45, then the remaining 0.0×60 gives s=0, producing "30°45′0″".
     */
    private fun locationConvert(latLng: Double?): String? {
        if (latLng == null)  return null
        val d = latLng.toInt()
        val m = ((latLng - d) * 60).toInt()
        val s = (((latLng - d) * 60 - m) * 60).toInt()
        return "${d}°${m}′${s}″"
    }

    // 取证中或失败不需要
    fun needShoeNotarizeBtn(detail: Async<Any>) : Boolean{
        // For EvidenceDetailsVO the result is true only when notarizeProvider and
        // estimatedExpenses are both null or blank. For ForensicsDetail it is true only when
        // status is SUCCEED and notarized is false. Any other value, or any state that is not a
        // Success, gives false.
        if (detail is Success) {
            when (val detail0 = detail.invoke()) {
                is EvidenceDetailsVO -> {
                    //存证信息详情
                    if (detail0.notarizeProvider.isNullOrBlank() && detail0.estimatedExpenses.isNullOrBlank()) {
                        return true
                    }
                    return false
                }
                is ForensicsDetail -> {
                    if (detail0.status == EvidenceStatus.SUCCEED.status && !detail0.notarized) {
                        return true
                    }
                    return false
                }
                else -> {
                    return false
                }
            }
        } else {
            return false
        }
    }

    fun getConfirmationUrl(id: Long, pagerType: EvidencePagerType): Observable<String> = baseRepo.getConfirmationUrl(id, pagerType)
}
