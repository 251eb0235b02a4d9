/*
 * Wraps a single id as its only field, for payloads that carry just an identifier.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class CaseIDVO(
    val id: Long,
)
