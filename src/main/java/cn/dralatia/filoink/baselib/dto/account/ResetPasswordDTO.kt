package cn.dralatia.filoink.baselib.dto.account

/**
 * 重设密码DTO
 */
data class ResetPasswordDTO(
    val code: String,
    val password: String,
    val passwordConfirm: String,
    val phone: String,
)
