/*
 * Pairs a required integer code with a required, non-null name.
 */
package cn.dralatia.filoink.baselib.dto.profile

data class Authority(val code:Int,
                          val name:String)
