/*
 * Wraps a ForensicsInfo as a list row for the QZ provider. The type-dependent label and icon are
 * fixed at construction, while the status text and colour are rebuilt from info.status each time
 * statusStr is read. Diffing matches rows by info.id and compares their contents with data-class
 * equality, so a setter's copy with a changed flag or URL counts as a content change. The colour
 * lookup lives in the companion and can be called without an instance.
 */
package cn.dralatia.filoink.evis_module.evis.vo

import android.graphics.Color
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.baselib.dto.forensics.EvidenceStatus
import cn.dralatia.filoink.baselib.dto.forensics.ForensicsInfo
import cn.dralatia.filoink.evis_module.evis.provider.EvidenceListType
import com.chad.library.adapter.base.entity.MultiItemEntity

data class EvidenceQZListItemVO(
    val info: ForensicsInfo
) : ItemVO, MultiItemEntity,BaseEvidenceListItem{

    override val itemType: Int = EvidenceListType.QZ_PROVIDER

    /**
     * Resolved once at construction; it drives evidenceType, icon and getForensicsType.
     */
    private val type = ForensicsType.mapper(info.type)

    val evidenceType: CharSequence = getTuple2Span("取证类型：",type.desc)

    val name = info.name ?: ""

    val icon = type.icon

    /**
     * This is the bare formatted time with no label span, unlike the CZ row, and it is empty when
     * createTime is null.
     */
    val createTime: CharSequence = info.createTime?.format("yyyy/MM/dd HH:mm:ss") ?: ""

    override val evidenceStatus : Int
        get() = info.status

    val statusStr : CharSequence
        get() {
            val builder = QuSpan.Builder()
            val color = getColorByStatus(info.status)
            // A status other than ING, SUCCEED or FAIL appends nothing, so the result is an empty
            // span.
            when (info.status) {
                EvidenceStatus.ING.status -> {
                    builder.append("取证中").setColor(color)
                }
                EvidenceStatus.SUCCEED.status -> {
                    builder.append("取证成功").setColor(color)
                }
                EvidenceStatus.FAIL.status -> {
                    builder.append("取证失败").setColor(color)
                }
            }
            return builder.create().richTxt()
        }

    override fun areItemsTheSame(oldItem: ItemVO): Boolean =
        oldItem is EvidenceQZListItemVO &&
                oldItem.info.id == this.info.id

    /**
     * Data-class equality compares only info, because the body properties are not constructor
     * parameters; the derived spans and type all follow from info anyway.
     */
    override fun areContentsTheSame(oldItem: ItemVO): Boolean {
        return this == oldItem
    }

    fun getForensicsType(): ForensicsType = type

    override fun getChangePayload(oldItem: ItemVO): Any? {
        return super.getChangePayload(oldItem)
    }

    override val pagerType: EvidencePagerType
        get() = EvidencePagerType.EVIDENCE_QZ

    override val id: Long
        get() = info.id

    override val evidenceName: String
        get() = info.name ?: ""

    override val isNotarized: Boolean
        get() = info.notarized

    /**
     * Returns a new item with a copied info, so type and the spans are computed again in the new
     * instance.
     */
    override fun setNotarizeState(isNotarized: Boolean): BaseEvidenceListItem =
        copy(info = info.copy(notarized = isNotarized))

    override fun hasCertUrl(): Boolean =
        !info.certUrl.isNullOrEmpty()

    override val certURL: String?
        get() = info.certUrl

    override fun setCertURL(url: String): BaseEvidenceListItem =
        copy(info = info.copy(certUrl = url))

    companion object {
        // Maps a status code to a colour; any unknown code falls back to the same colour as FAIL.
        fun getColorByStatus(status: Int): Int {
            return when (status) {
                EvidenceStatus.ING.status -> {
                    Color.parseColor("#FFE86E3C")
                }
                EvidenceStatus.SUCCEED.status -> {
                    Color.parseColor("#FF44B300")
                }
                EvidenceStatus.FAIL.status -> {
                    Color.parseColor("#FFFF564D")
                }
                else -> {
                    Color.parseColor("#FFFF564D")
                }
            }
        }
    }
}
