/*
 * One forensics list row; every field is non-nullable, with status and type kept as integer codes.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class CaseForensicsListVO(
    val createTime: Long,
    val forensicsCode: String,
    val forensicsPeopleName: String,
    val id: Long,
    val name: String,
    val status: Int,
    val type: Int
)
