/*
 * Bundles a face picture FileResponse with a String id; both are required, non-null.
 */
package cn.dralatia.filoink.baselib.dto.notarize

import cn.dralatia.filoink.baselib.dto.FileResponse

data class NotarizeBrushFaceBody(
    val brushFacePicture: FileResponse, //人脸图片
    val id: String   //公证员id
)
