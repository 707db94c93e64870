/*
 * Renders a string as a square, black-on-white QR code bitmap using ZXing's QRCodeWriter.
 */
package cn.beldarix.baseframe.util.zxing

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * 生成二维码图片
 */
object QRCodeUtil {

    /**
     * content 的二维码，边长 width 像素，黑码白底
     */
    fun createQRCodeBitmap(content: String, width: Int): Bitmap {
        // UTF-8 lets non-ASCII content be encoded, level H gives the highest error correction, and
        // a margin of 1 module keeps the quiet zone thin.
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 1
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints)
        val pixels = IntArray(width * width)
        for (y in 0 until width) {
            for (x in 0 until width) {
                // The matrix is read as (x, y), and the pixels are stored row by row, so each
                // pixel goes at index y * width + x.
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, width, width, Bitmap.Config.ARGB_8888)
    }
}
