/*
 * Both fields are nullable: a Long recording time and a URL string.
 */
package cn.dralatia.filoink.baselib.dto.forensics

data class StopRtmpResp(
        val recordingTime: Long?, 
        val downloadUrl: String?/*直播回放地址*/
)
