/*
 * Holds identity verification fields, with an optional profession that defaults to null.
 */
package cn.dralatia.filoink.baselib.dto.auth

data class AuthVerifyReq(
    val callbackUrl: String,
    val idNumber: String,
    val name: String,
    val type: Int,
    val professionType: Int,
    val profession: String? = null
) {
    /**
     * Each constant's value equals the matching property's name as a string.
     */
    companion object {
        const val callbackUrl = "callbackUrl"
        const val idNumber = "idNumber"
        const val name = "name"
        const val type = "type"
        const val professionType = "professionType"
        const val profession = "profession"
    }
}
