/*
 * Supplies the fixed item list for the screen-recording evidence form: a type row, a length tip
 * and an optional name input that is prefilled with the default name.
 */
package cn.dralatia.filoink.evis_module.screen.form

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceTipVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceTypeVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.ForensicsInputVO
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo

class ScreenRecordRepo : BaseEvidenceRepo() {
    companion object {
        /**
         * The same key tags the name input item and is matched in
         * ScreenRecordFormVM.onFieldChange, so both sides must use this constant for name edits to
         * reach state.
         */
        const val FIELD_NAME = "field_name"
    }

    fun getListData( restCredit: Long?,
                     consume: Long?,
                     defName: String): List<ItemVO> {
        return listOf(
                EvidenceTypeVO("取证类型", "录屏取证",false),
                EvidenceTipVO("温馨提示：证据名称需1-20个字符，可包含字母、数字、汉字"),
                ForensicsInputVO(FIELD_NAME, "证据名称（选填）", defName, false)
        )
    }
}
