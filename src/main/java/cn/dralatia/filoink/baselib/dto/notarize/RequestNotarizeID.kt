/*
 * Wraps one non-null String id; data class equality compares just this field.
 */
package cn.dralatia.filoink.baselib.dto.notarize

data class RequestNotarizeID(val id: String)
