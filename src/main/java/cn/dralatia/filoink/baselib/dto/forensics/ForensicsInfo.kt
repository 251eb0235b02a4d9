/*
 * A shorter summary of a forensics record; unlike ForensicsDetail, its id and status are non-null.
 */
package cn.dralatia.filoink.baselib.dto.forensics

data class ForensicsInfo(
    val certUrl: String?,
    val createTime: Long?,//取证时间
    val forensicCode: String?,
    val id: Long,
    val name: String?,
    val status: Int,
    val type: Int?,
    val upChainTime: Long?,//上链时间
    val notarized: Boolean,//是否被公证过
    val forensicsPeopleName: String?
)
