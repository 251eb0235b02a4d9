/*
 * Profile data in which every field is nullable; email, profession, workplace and username default
 * to empty strings, while the others default to null.
 */
package cn.dralatia.filoink.baselib.dto.profile

/**
 * When authoritys is left out of the constructor, it is an empty list rather than null.
 */
data class ProfileResponse(
    val authStatus: Int? = null,
    val authType: Int? = null,
    val createTime: String? = null,
    val email: String? = "",
    val head: Head? = null,
    val id: String? = null,
    val name: String? = null,
    val phone: String? = null,
    val profession: String? = "",
    val workplace: String? = "",
    val username: String? = "",
    val professionType: Int? = null,
    val authoritys: List<Authority>? = emptyList()
)
