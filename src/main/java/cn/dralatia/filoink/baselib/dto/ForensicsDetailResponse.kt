package cn.dralatia.filoink.baselib.dto

/**
 *
 * @param belongsTo 公证事件编号
 * @param blockTime 区块时间
 * @param name 上传名
 * @param notarizeFee 公证费
 * @param notarizeLogo 公证logo
 * @param notarizeName 公证名称
 * @param saveTime 保管时间
 * @param notarizeStatus 公证状态
 * @param notarizeNum 公证编号
 * @param originName 上传人姓名
 */
data class ForensicsDetailResponse(

    val address: String,
    val belongsTo: String?,
    val blockTime: Long?,
    val evidenceHash: String?,
    val forTime: Long,
    val id: String,
    val name: String,
    val notarizeFee: String?,
    val notarizeLogo: String?,
    val notarizeName: String?,
    val saveTime: String?,
    val notarizeStatus: Boolean,
    val notarizeNum: String?,
    val notarizeTime: Long?,
    val origin: Int,
    val originName: String,
    val status: Int,
    val txHash: String?,
    val type: Int,
    val url: String,

    val smallUrl: String,
    val size: String,
    val gps: String,
    val uuid: String?,
    val certUrl: String
)
