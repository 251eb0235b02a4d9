// Working replacement of BGAQRCode's ZXingView (cn.bingoogolapple.qrcode.zxing), written from this
// project's callers: decodes the camera's preview frames with com.google.zxing:core.
package cn.bingoogolapple.qrcode.zxing

import android.content.Context
import android.util.AttributeSet
import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

class ZXingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    QRCodeView(context, attrs) {

    private val mReader = MultiFormatReader()

    init {
        setType(BarcodeType.ALL, null)
    }

    /** ALL: every format zxing reads; hints, when given, replace the defaults. */
    fun setType(barcodeType: BarcodeType, hintMap: Map<DecodeHintType, Any>?) {
        mReader.setHints(hintMap ?: mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.CHARACTER_SET to "utf-8"))
    }

    override fun processData(data: ByteArray, width: Int, height: Int): String? {
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        return try {
            mReader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: NotFoundException) {
            // try once more with the frame inverted (light code on a dark ground)
            try {
                mReader.decodeWithState(BinaryBitmap(HybridBinarizer(source.invert()))).text
            } catch (e: NotFoundException) {
                null
            }
        } finally {
            mReader.reset()
        }
    }
}
