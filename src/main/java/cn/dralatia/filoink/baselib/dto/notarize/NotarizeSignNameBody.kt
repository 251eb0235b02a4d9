/*
 * Bundles a String id with a signature picture FileResponse; both are required, non-null.
 */
package cn.dralatia.filoink.baselib.dto.notarize

import cn.dralatia.filoink.baselib.dto.FileResponse

data class NotarizeSignNameBody(
    val id: String,     //订单id
    val signaturePicture: FileResponse //签名图片
)
