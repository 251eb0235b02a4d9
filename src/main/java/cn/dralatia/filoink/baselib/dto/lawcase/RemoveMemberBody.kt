/*
 * Wraps a single non-null Long id; data class gives value equality and copy().
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class RemoveMemberBody(val id: Long  //用户id
)
