package cn.dralatia.filoink.baselib.dto.account

/**
 * 用户登录DTO
 *
 * @param phone 手机号
 * @param password 密码
 */
data class UserLoginDTO(
    val password: String,
    val phone: String,
)
