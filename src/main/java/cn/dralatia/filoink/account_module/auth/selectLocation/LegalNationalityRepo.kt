/*
 * Supplies fixed lists of the four LegalNationality values in one order (CHINA, CHINA_HK_MACAO,
 * TAI_WAN, OTHER), either as LocationVO rows or as SelectLegalNationPop entries, plus a lookup
 * from a numeric code back to its value.
 */
package cn.dralatia.filoink.account_module.auth.selectLocation

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.account_module.auth.company.submit.view.SelectLegalNationPop
import cn.dralatia.filoink.account_module.auth.selectLocation.vo.LocationVO
import cn.dralatia.filoink.baselib.dto.constants.LegalNationality

object LegalNationalityRepo {
  fun getAreaList(): List<ItemVO> =
    listOf(
      LocationVO(LegalNationality.CHINA),
      LocationVO(LegalNationality.CHINA_HK_MACAO),
      LocationVO(LegalNationality.TAI_WAN),
      LocationVO(LegalNationality.OTHER),
    )

  /**
   * Exactly one entry is marked selected, the one equal to selectArea; for example, selectArea
   * OTHER leaves the first three false.
   */
  fun getList(selectArea: LegalNationality) = listOf(
    SelectLegalNationPop.DataVO(
      isSelected = selectArea == LegalNationality.CHINA,
      content = "中国大陆",
      LegalNationality.CHINA
    ),
    SelectLegalNationPop.DataVO(
      isSelected = selectArea == LegalNationality.CHINA_HK_MACAO,
      content = "中国香港/澳门",
      LegalNationality.CHINA_HK_MACAO
    ),
    SelectLegalNationPop.DataVO(
      isSelected = selectArea == LegalNationality.TAI_WAN,
      content = "中国台湾",
      LegalNationality.TAI_WAN
    ),
    SelectLegalNationPop.DataVO(
      isSelected = selectArea == LegalNationality.OTHER,
      content = "其他",
      LegalNationality.OTHER
    ),
  )

  /**
   * Returns null when no value has this code, and the first in declaration order if several share
   * it.
   */
  fun getLegalNationalityByCode(code: Int): LegalNationality? {
    return LegalNationality.values().firstOrNull {
      it.code == code
    }
  }
}
