/*
 * Wraps one non-null Long holding the remaining time value.
 */
package cn.dralatia.filoink.baselib.dto.forensics

data class GetRemainingTimeVO(val remainingSeconds: Long)
