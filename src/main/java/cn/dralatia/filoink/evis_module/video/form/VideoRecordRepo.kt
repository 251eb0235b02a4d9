/*
 * Supplies the fixed item list for the video recording form: a type row, a naming tip and an
 * optional name input prefilled with the default name.
 */
package cn.dralatia.filoink.evis_module.video.form

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceTipVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceTypeVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.ForensicsInputVO
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo

class VideoRecordRepo : BaseEvidenceRepo(){
    companion object {
        /**
         * Key of the name input; VideoRecordFormVM.onFieldChange matches on it to recognise name
         * edits.
         */
        const val FIELD_NAME = "field_name"
    }

    fun getListData(
        restCredit: Long?, consume: Long?, defName: String
    ): List<ItemVO> {
        return listOf(
            EvidenceTypeVO("取证类型", "录像取证", false),
            EvidenceTipVO("温馨提示：证据名称需1-20个字符，可包含字母、数字、汉字"),
            ForensicsInputVO(FIELD_NAME, "证据名称（选填）", defName, false),
        )
    }
}
