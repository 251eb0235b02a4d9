/*
 * Replacement of the app's backend, written from the client's side: notarisation orders, their QR
 * code, and the signature and face photo taken on site (NotarizeApi). No notary office can be had:
 * orders are kept here and stay unpaid.
 */
package backend

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

private fun qrPng(text: String): ByteArray {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 320, 320)
    val img = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) img.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xffffff)
    return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
}

private fun Call.order(id: String?): NotarizeOrder =
    id?.toLongOrNull()?.let { store.notarizeOrders[it] }?.takeIf { it.owner == user.id } ?: throw Fail(Codes.NOT_FOUND, "公证订单不存在")

/** A picture uploaded through POST attachment, named by the FileResponse in `key`. */
private fun Call.picture(key: String): Stored {
    val hash = body.getAsJsonObject(key)?.get("hash")?.asString
    return store.files.values.firstOrNull { it.hash == hash } ?: throw Fail(Codes.BAD_REQUEST, "请先上传图片")
}

internal fun Backend.notarizeRoutes() {
    route("GET notarize/list") { c ->
        val u = c.user
        pageOf(c.store.notarizeOrders.values.filter { it.owner == u.id }.sortedByDescending { it.createTime }, c.page()) {
            mapOf("copyNum" to 1, "createTime" to it.createTime, "id" to it.id, "notaryOfficeType" to it.office, "orderNo" to it.orderNo,
                "status" to it.status, "totalPrice" to it.price)
        }
    }
    route("GET notarize/qrcode") { c ->
        val order = c.order(c.q("id"))
        val png = qrPng("${base}notarize/url?id=${order.id}&sourceFrom=qrcode")
        mapOf("qrcodeAddress" to Base64.getEncoder().encodeToString(png), "orderNo" to order.orderNo)
    }
    route("POST notarize") { c -> applyNotarize(c, c.need("id").toLong(), c.int("type")); null }
    route("GET notarize/url") { c ->
        if (c.q("sourceFrom") == null) throw Fail(Codes.BAD_REQUEST, "二维码无效")
        mapOf("id" to c.order(c.q("id")).id.toString())
    }
    route("POST notarize/signature") { c -> c.order(c.str("id")).signature = c.picture("signaturePicture"); null }
    route("POST notarize/brushFace") { c ->
        val order = c.order(c.str("id"))
        if (order.signature == null) throw Fail(Codes.BAD_REQUEST, "请先完成签名")
        order.face = c.picture("brushFacePicture")
        null
    }
}
