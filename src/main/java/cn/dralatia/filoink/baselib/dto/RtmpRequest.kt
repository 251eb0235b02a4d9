/*
 * Wraps a single Long id, with equality and copy generated.
 */
package cn.dralatia.filoink.baselib.dto

data class RtmpRequest(val id : Long)
