/*
 * Carries two Long ids, forensicsId and id; equality compares both by value.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class RemoveForensicsDTO(val forensicsId:Long,val id:Long)
