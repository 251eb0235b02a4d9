/*
 * Holds one non-null phone string; data class gives value equality and copy().
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class InviteLawyerDTO(val phone: String)
