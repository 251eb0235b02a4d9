/*
 * Immutable record for one person; only id, phone and status are non-null.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class CasePeopleDTO(
    val head: String?,
    val id: Long,
    val phone: String,
    val profession: String?,
    val professionType: Int?,
    val status: Int,
    val userName: String?,
)
