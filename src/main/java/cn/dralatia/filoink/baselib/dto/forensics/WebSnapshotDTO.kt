/*
 * Web snapshot request: forensicId, token and url must be supplied, while the other three fields,
 * timeout included, have string defaults.
 */
package cn.dralatia.filoink.baselib.dto.forensics

data class WebSnapshotDTO(
        val domainName:String = "www.taobao.com",
        val forensicId:String,
        val pathName:String = "resource",
        val timeout:String = "60000",
        val token:String,
        val url:String
)
