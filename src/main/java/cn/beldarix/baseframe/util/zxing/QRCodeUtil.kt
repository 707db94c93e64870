package cn.beldarix.baseframe.util.zxing

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * 生成二维码图片（ZXing）
 */
object QRCodeUtil {

    /**
     * content 编成 widthPx × widthPx 的黑白二维码；编码失败时抛出 WriterException
     */
    fun createQRCodeBitmap(content: String, widthPx: Int): Bitmap {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 1
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPx, widthPx, hints)
        val pixels = IntArray(widthPx * widthPx)
        for (y in 0 until widthPx) {
            for (x in 0 until widthPx) {
                pixels[y * widthPx + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(widthPx, widthPx, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, widthPx, 0, 0, widthPx, widthPx)
        return bitmap
    }
}
