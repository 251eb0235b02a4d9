/*
 * Evidence data with an optional attached file; content and share default to empty when omitted,
 * and coordinates are strings.
 */
package cn.dralatia.filoink.baselib.dto

data class EvidenceRequest(

    val name: String,
    val file: FileResponse? = null,
    val content: String = "",
    val type: Int,
    val share: List<String> = listOf(),
    val uuid: String,
    val lat: String,
    val lng: String
)
