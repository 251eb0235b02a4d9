/*
 * Account log entry with all-nullable fields; companion constants name list types and direction
 * codes.
 */
package cn.dralatia.filoink.baselib.dto.order

import java.math.BigDecimal

data class UserAccountLogDTO(
    val id: Long? = null,
    val changeValue:BigDecimal?,
    val content: Int?,
    val conversionAmount: BigDecimal?,
    val createTime: Long?,
    //0：入账 1：出账
    val direction: Int?,
    val invoiceStatus: Int?,
    val logNo: String?,
    val remark: String?,
    val refId: Long?
){
    companion object {
        const val List_Type_Consume = 1
        const val List_Type_Invoice = 2
        /**
         * DIR_IN and DIR_OUT match the direction codes 0 and 1 noted above.
         */
        const val DIR_IN = 0
        const val DIR_OUT = 1
    }
}
