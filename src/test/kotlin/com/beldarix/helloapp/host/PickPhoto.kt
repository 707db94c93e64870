package com.beldarix.helloapp.host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import java.io.File

/**
 * As the user picking a photo in the open image picker (the test device has no photo library):
 * the picker answers with a new picture file, and the host hands the result to the screen that opened it.
 */
fun AppHost.pickPhoto(name: String = "photo${System.nanoTime()}.jpg") {
    val picker = current
    check(picker is MyImageGridActivity) { "no image picker open\n" + screen() }
    // a small picture of one colour, as a camera or gallery file would be
    val file = File(app.cacheDir, name).apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0x33, 0x99, 0xFF)) }.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
    val data = Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, arrayListOf(ImageItem().apply { path = file.path }))
    picker.setResult(ImagePicker.RESULT_CODE_ITEMS, data)
    picker.finish()
    settle()
}
