/*
 * Pairs a Long id with a phone string; both fields are required and non-null.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class InvitePeopleDTO(val id:Long,val phone:String)
