/*
 * Carries only a phone number string, with no checks on format.
 */
package cn.dralatia.filoink.baselib.dto.auth

data class DeleteAuthBody(
    val phone: String
)
