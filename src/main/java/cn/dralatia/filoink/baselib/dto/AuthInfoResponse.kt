/*
 * Immutable holder of two integer and three string fields, with value-based equality and copy.
 */
package cn.dralatia.filoink.baselib.dto

data class AuthInfoResponse (
    val type:Int,
    val status:Int,
    val name:String,
    val code:String,
    val msg:String
)
