package cn.dralatia.filoink.baselib.dto

import java.math.BigDecimal

/**
 * The company details sent to POST auth/orgInfo, kept between screens as JSON.
 */
data class OrgVerifyRequest(
    val orgName: String? = null,
    val orgNumber: String? = null,
    val bankName: String? = null,
    val bankCity: String? = null,
    val bankProvince: String? = null,
    val subbranchName: String? = null,
    val cnapsCode: BigDecimal? = null,
    val cardNo: String? = null,
    val orgLegalName: String? = null,
    val orgLegalNationality: Int? = null
)
