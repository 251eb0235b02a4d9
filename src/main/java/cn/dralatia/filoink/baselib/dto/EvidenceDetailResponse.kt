/*
 * Holds one evidence record as a data class, so equals, hashCode and copy use every constructor
 * property; notarizeStatus is a non-null Boolean, while the other notarize fields and saveTime may
 * be null.
 */
package cn.dralatia.filoink.baselib.dto

data class EvidenceDetailResponse(
    val belongsTo: String,
    val content: String,
    val eviTime: Long,
    val evidenceHash: String,
    val evidenceId: String,
    val evidenceName: String,
    val notarizeFee: String?,
    val notarizeLogo: String?,
    val notarizeName: String?,
    val saveTime: String?,
    val notarizeNum: String?,
    val notarizeStatus: Boolean,
    val notarizeTime: Long?,
    val origin: Int,
    val originName: String,
    val shares: List<Share>,
    val time: Long,
    val txHash: String,
    val type: Int,
    val url: String,
    val certUrl: String
) {
    /**
     * Each entry of shares pairs a phone with a username, and neither may be null.
     */
    data class Share(
        val phone: String,
        val username: String
    )
}
