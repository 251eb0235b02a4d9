/*
 * Builds the fixed list of items for the photo form: an evidence-type row, a naming tip, and the
 * name input. The input is keyed by FIELD_NAME and prefilled with the given default name.
 */
package cn.dralatia.filoink.evis_module.photo.form

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceTipVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceTypeVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.ForensicsInputVO

class PhotoFormRepo : BaseEvidenceRepo() {

    companion object {
        /**
         * Key given to the name input item so that item can be told apart from the others.
         */
        const val FIELD_NAME = "field_name"
    }

    /**
     * List order sets display order: type row first, then the tip, then the input.
     */
    fun getListData(restCredit: Long?, consume: Long?, defName: String): List<ItemVO> =
        listOf<ItemVO>(
            EvidenceTypeVO("取证类型", "拍照取证", false),
            EvidenceTipVO("温馨提示：证据名称需1-20个字符，可包含字母、数字、汉字"),
            ForensicsInputVO(
                FIELD_NAME,
                "证据名称（选填）",
                defName,
                false
            )
        )
}
