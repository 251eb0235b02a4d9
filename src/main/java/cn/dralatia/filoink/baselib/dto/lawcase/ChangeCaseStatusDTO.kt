/*
 * Immutable pairing of a Long id with an integer status value.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class ChangeCaseStatusDTO(
    val id: Long,
    val status: Int
)
