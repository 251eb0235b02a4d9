/*
 * Holds invoice application fields, every one nullable and defaulting to null, so an instance can
 * be built from any subset of them. The companion's string constants from BANKNAME on spell each
 * property's name exactly.
 */
package cn.dralatia.filoink.baselib.dto.order

import java.math.BigDecimal

data class InvoiceApplicationInfo(
    val bankName: String? = null,
    val bankNo: String? = null,
    val email: String? = null,
    val orgAddress: String? = null,
    val orgPhone: String? = null,
    val recordIdList: List<Long>? = null,
    val taxpayerIdentiNo: String? = null,
    val title: String? = null,
    val totalAmount: BigDecimal? = null,
    val type: Int? = null,
) {

    companion object {
        /**
         * Unlike the constants below, this value matches no property name.
         */
        val BIND_EMAIL = "BIND_EMAIL"

        val BANKNAME = "bankName"

        val BANKNO = "bankNo"

        val EMAIL = "email"

        val ORGADDRESS = "orgAddress"

        val ORGPHONE = "orgPhone"

        val RECORDIDLIST = "recordIdList"

        val TAXPAYERIDENTINO = "taxpayerIdentiNo"

        val TITLE = "title"

        val TOTALAMOUNT = "totalAmount"

        val TYPE =
            "type"
    }
}
