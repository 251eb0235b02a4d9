/*
 * Describes one file by hash, name, numeric type and URL; EvidenceRequest may embed it.
 */
package cn.dralatia.filoink.baselib.dto

data class FileResponse(

    val hash: String,
    val name: String,
    val type: Int,
    val url: String
)
