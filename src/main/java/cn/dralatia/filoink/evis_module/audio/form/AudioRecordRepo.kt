/*
 * Supplies the fixed row list for the audio-record evidence form: a type row, a tip on naming
 * rules, and an optional name input prefilled with the default name.
 */
package cn.dralatia.filoink.evis_module.audio.form

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceTipVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceTypeVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.ForensicsInputVO
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo

class AudioRecordRepo: BaseEvidenceRepo() {
    companion object {
        /**
         * Key that AudioRecordFormVM.onFieldChange matches to route name edits into state.
         */
        const val FIELD_EVIDENCE_NAME = "field_evidence_name"
    }

    /**
     * Only defName changes the rows; the same three rows come back on every call.
     */
    fun getListData(restCredit: Long?, consume: Long?, defName: String): List<ItemVO> {
        return listOf(
            EvidenceTypeVO("取证类型", "录音取证", false),
            EvidenceTipVO("温馨提示：证据名称需1-20个字符，可包含字母、数字、汉字"),
            ForensicsInputVO(
                FIELD_EVIDENCE_NAME,
                "证据名称（选填）",
                defName,
                false
            ),
        )
    }

}
