/*
 * Wraps a single authUrl string; nothing else is held or computed.
 */
package cn.dralatia.filoink.baselib.dto.auth

data class AuthFaceDetectUrl(
    val authUrl: String
)
