/*
 * Groups integer status codes as compile-time constants, so response handling can compare against
 * them by name.
 */
package cn.dralatia.filoink.baselib.dto

object Codes{

    const val LOG_OUT_3 = 9010
    const val LOG_OUT_4 = 9011
    const val USER_NOT_AUTH = 1010//用户未申请实名认证
    const val USER_AUTH_FAIL = 1020//用户实名认证未通过
    const val USER_AUTH_EXAMING = 1021//用户实名认证审核中
    const val CUSTOM_ERR_CODE = 1231111//返回用户自定义提示
}
