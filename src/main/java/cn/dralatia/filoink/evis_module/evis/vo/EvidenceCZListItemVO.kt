/*
 * Adapts an EvidenceListVO into a list row for the CZ provider. The display spans are built once,
 * when the item is constructed, and the shared list-item contract is exposed through getters over
 * info. Because those spans are fixed, a change to notarization or to the cert URL means replacing
 * this item with the copy that the setters return.
 */
package cn.dralatia.filoink.evis_module.evis.vo

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.EvidenceType
import cn.dralatia.filoink.baselib.dto.evidence.EvidenceListVO
import cn.dralatia.filoink.baselib.dto.forensics.EvidenceStatus
import cn.dralatia.filoink.evis_module.evis.provider.EvidenceListType
import com.chad.library.adapter.base.entity.MultiItemEntity

data class EvidenceCZListItemVO(
    val info: EvidenceListVO
): ItemVO, MultiItemEntity, BaseEvidenceListItem {

    override val itemType: Int = EvidenceListType.CZ_PROVIDER

    val icon = EvidenceType.File.icon

    val name: CharSequence = info.name

    val evidenceType = getTuple2Span("存证类型：", "文件存证")

    /**
     * A null createTime still produces the label, followed by an empty value, so the row is never
     * missing.
     */
    val createTime = getTuple2Span("创建时间：", info.createTime?.format("yyyy-MM-dd HH:mm:ss") ?: "")

    /**
     * Rows match by info.id only, so an item whose notarization has changed is still treated as
     * the same row.
     */
    override fun areItemsTheSame(oldItem: ItemVO): Boolean =
        oldItem is EvidenceCZListItemVO &&
                oldItem.info.id == this.info.id

    override val pagerType: EvidencePagerType
        get() = EvidencePagerType.EVIDENCE_CZ

    override val id: Long
        get() = info.id

    override val evidenceName: String
        get() = info.name

    override val isNotarized: Boolean
        get() = info.notarized

    override fun setNotarizeState(isNotarized: Boolean): BaseEvidenceListItem =
        copy(info = info.copy(notarized = isNotarized))

    /**
     * An empty string counts as having no certificate, the same as null.
     */
    override fun hasCertUrl(): Boolean =
        !info.certUrl.isNullOrEmpty()

    override val certURL: String?
        get() = info.certUrl

    override fun setCertURL(url: String): BaseEvidenceListItem =
        copy(info = info.copy(certUrl = url))

    /**
     * This value is always SUCCEED, whatever info contains.
     */
    override val evidenceStatus: Int
        get() = EvidenceStatus.SUCCEED.status
}
