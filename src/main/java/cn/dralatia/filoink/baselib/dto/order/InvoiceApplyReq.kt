package cn.dralatia.filoink.baselib.dto.order

/**
 * 发票开票申请 DTO
 *
 * @param type 发票类型
 * @param bankName 银行名称
 * @param bankNo 银行账号
 * @param orgAddress 企业地址
 * @param orgPhone 企业电话
 * @param recordIdList 订单列表
 * @param email 绑定的邮箱
 * @param taxpayerIdentiNo 纳税人识别号
 * @param title 发票抬头
 * @param totalAmount 总金额
 *
 */
data class InvoiceApplyReq(
    val bankName: String? = null,
    val bankNo: String? = null,
    val email: String,
    val orgAddress: String? = null,
    val orgPhone: String? = null,
    val recordIdList: List<Long>,
    val taxpayerIdentiNo: String,
    val title: String,
    val totalAmount: Int,
    val type: Int
)
