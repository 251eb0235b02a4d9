/*
 * Pairs one case id with a list of forensics ids to add to that case.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class AddExistingForensicsDTO(
    val caseId: Long,
    val forensicsIdList: List<Long>
)
