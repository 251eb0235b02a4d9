package cn.dralatia.filoink.baselib.dto.account

/**
 * 注册DTO
 */
data class RegisterUserDTO(
    val code: String,
    val password: String,
    val passwordConfirm: String,
    val phone: String,
    val channelCode: String? = null,
)
