package cn.dralatia.filoink.baselib.dto

/**
 * 封装返回内容
 * @param data 数据
 * @param message 返回信息
 * @param code 返回码
 */
data class FLResult<T>(

    val code: Int,
    val message: String,
    val data: T
)
