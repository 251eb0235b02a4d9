/*
 * Pairs a string id with an integer type in one value.
 */
package cn.dralatia.filoink.baselib.dto

data class NotarizeRequest(val id: String, val type: Int)
