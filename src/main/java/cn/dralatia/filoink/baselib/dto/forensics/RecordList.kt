/*
 * Generic list of records with a total count; both may be null.
 */
package cn.dralatia.filoink.baselib.dto.forensics

data class RecordList<T>(
        val records: List<T>?,
        val total: Long?
)
