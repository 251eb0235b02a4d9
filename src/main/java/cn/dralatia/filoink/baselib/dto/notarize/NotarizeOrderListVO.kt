/*
 * Holds one order's fields as read-only values. Status and notaryOfficeType stay raw Int codes
 * with no mapping here, createTime is a Long, and BigDecimal keeps totalPrice exact.
 */
package cn.dralatia.filoink.baselib.dto.notarize

import java.math.BigDecimal

data class NotarizeOrderListVO(
    val copyNum: Int,      //订单默认数量
    val createTime: Long,     //创建时间
    val id: Long,    //id
    val notaryOfficeType: Int,  //公证处类型
    val orderNo: String,  //订单编号
    val status: Int,
    val totalPrice: BigDecimal   //总价格

)
