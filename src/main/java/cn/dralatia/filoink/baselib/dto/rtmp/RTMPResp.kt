/*
 * Immutable data class holding one non-null RTMP URL string, compared by value.
 */
package cn.dralatia.filoink.baselib.dto.rtmp

data class RTMPResp(
  val rtmpUrl: String
)
