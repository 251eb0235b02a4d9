/*
 * Carries an organisation's identity and bank account details as immutable values; only
 * orgLegalName is typed non-nullable, so it can be read without a null check while every other
 * field needs one.
 */
package cn.dralatia.filoink.baselib.dto.auth

import java.math.BigDecimal

data class OrgInfoResponse(
        val bankCity: String?,
        val bankName: String?,
        val bankProvince: String?,
        val cardNo: String?,
        val cnapsCode: BigDecimal?,
        /**
         * 单位法定代表人姓名
         */
        val orgLegalName: String,
        /**
         * 国籍: 1:中国 2:境外
         */
        val orgLegalNationality: Int?,
        /**
         * 单位名称
         */
        val orgName: String?,
        /**
         * 单位证件号码
         */
        val orgNumber: String?,
        val subbranchName: String?
)
