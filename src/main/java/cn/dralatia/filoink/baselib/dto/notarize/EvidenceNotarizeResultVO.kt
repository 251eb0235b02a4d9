/*
 * Pairs a Boolean result with a download URL string; neither field may be null.
 */
package cn.dralatia.filoink.baselib.dto.notarize

data class EvidenceNotarizeResultVO(
    val confirmationDownloadUrl: String,
    val result: Boolean
)
