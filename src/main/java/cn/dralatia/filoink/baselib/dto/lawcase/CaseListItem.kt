/*
 * Immutable row for one case, with flags held as CodeValueVO code/boolean pairs.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class CaseListItem(
    val caseSecondStatus: Int,
    val id: Long,
    val leadLawyer: String,
    val name: String,
    val authorityList: List<CodeValueVO>
)
