/*
 * Carries a single non-null id for the stop-RTMP request.
 */
package cn.dralatia.filoink.baselib.dto.forensics

data class StopRtmpDTO(
        val id:Long
)
