/*
 * Describes a head entry; hash, name and url default to empty strings, while type has no default
 * and must be passed.
 */
package cn.dralatia.filoink.baselib.dto.profile

data class Head(
    val hash: String? = "",
    val name: String? = "",
    val type: Int?,
    val url: String? = ""
)
