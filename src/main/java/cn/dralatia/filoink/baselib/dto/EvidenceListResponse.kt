/*
 * Holds a list of Element records plus a separate total, which nothing here ties to elements.size.
 */
package cn.dralatia.filoink.baselib.dto

data class EvidenceListResponse(
    val elements: List<Element>,
    val total: Int
) {
    /**
     * Here shares is a list of plain strings, not Share objects, and certUrl may be null.
     */
    data class Element(
        val certUrl: String?,
        val id: String,
        val name: String,
        val notarizeStatus: Boolean,
        val origin: Int,
        val originName: String,
        val shareStatus: Boolean,
        val shareTime: Long,
        val shareType: Int,
        val shareUserIds: String,
        val shares: List<String>,
        val time: Long,
        val type: Int,
        val status: Int
    )
}
