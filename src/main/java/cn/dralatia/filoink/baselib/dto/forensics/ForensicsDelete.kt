/*
 * Immutable value holding a single non-null Long id, compared by value.
 */
package cn.dralatia.filoink.baselib.dto.forensics

data class ForensicsDelete(val id: Long)
