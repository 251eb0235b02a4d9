/*
 * Pairs a non-null id with a nullable rtmp string.
 */
package cn.dralatia.filoink.baselib.dto.forensics

data class UploadForensicsResp(
        val id: Long,
        val rtmp: String?
)
