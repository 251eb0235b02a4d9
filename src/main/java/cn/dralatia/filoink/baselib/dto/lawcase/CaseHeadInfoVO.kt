/*
 * Case header summary: id, name, lead lawyer and a forensics people count.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class CaseHeadInfoVO(
    val forensicsPeopleNum: Int,
    val id: Long,
    val leadLawyer: String,
    val name: String
)
