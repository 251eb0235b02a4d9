package cn.dralatia.filoink.baselib.dto

/**
 * 绑定邮箱
 */
data class BindEmailRequest(
    val code:String,
    val email:String,
    val type:Int
)
