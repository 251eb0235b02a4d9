/*
 * Bundles two FileResponse values with an id number, name, status and type.
 */
package cn.dralatia.filoink.baselib.dto

data class PersonVerifyRequest(val idCardBack: FileResponse, val idCardHand: FileResponse, val idNum: String, val name: String, val  status: Int, val type: Int )
