/*
 * Pairs an id with a status that defaults to EvidenceStatus.SUCCEED's status value.
 */
package cn.dralatia.filoink.baselib.dto.forensics

data class UploadForensics(
        val id: Long,
        val status: Int = EvidenceStatus.SUCCEED.status /*证据采集状态*/
)
