package cn.dralatia.filoink.baselib.dto.account

/**
 * 注册请求参数
 *
 * @param phone 手机号
 * @param code 验证码
 */
data class RegisterUserReq(val code: String, val password: String, val phone: String)
