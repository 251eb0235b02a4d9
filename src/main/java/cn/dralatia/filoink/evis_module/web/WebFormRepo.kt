/*
 * Builds the item list for the web evidence form: a fixed row showing the evidence type, a naming
 * tip, an optional name input and a required address input. When a previously loaded detail is
 * passed in, it prefills both inputs. Otherwise the name input falls back to defName and the
 * address input has no content.
 */
package cn.dralatia.filoink.evis_module.web

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.forensics.ForensicsDetail
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceTipVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceTypeVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.ForensicsInputVO
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo

class WebFormRepo : BaseEvidenceRepo() {
    fun getListData(
        restCredit: Long?,
        consume: Long?,
        defName: String,
        forensicsDetail: ForensicsDetail? = null
    ): List<ItemVO> {

        return listOf(
            EvidenceTypeVO("取证类型", "网页取证", false),
            EvidenceTipVO("温馨提示：证据名称需1-20个字符，可包含字母、数字、汉字"),
            ForensicsInputVO(
                FIELD_NAME,
                "证据名称（选填）",
                forensicsDetail?.name ?: defName,
                true
            ),
            ForensicsInputVO(
                FIELD_URL,
                "取证地址",
                "请输入取证地址",
                false
            ).also {
                // Null when no detail is given, which leaves the address input empty.
                it.content = forensicsDetail?.address
            }
        )
    }


    /**
     * Keys passed to the two inputs to tell the name field from the address field.
     */
    companion object {
        //证据名称
        const val FIELD_NAME = "field_name"

        //取证地址
        const val FIELD_URL = "field_url"
    }
}
