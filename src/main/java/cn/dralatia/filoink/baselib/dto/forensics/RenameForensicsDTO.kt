/*
 * Rename request: id and name are fixed, while caseId is nullable and reassignable.
 */
package cn.dralatia.filoink.baselib.dto.forensics

data class RenameForensicsDTO(
        val id:Long,
        val name:String,
        var caseId:Long?
)
