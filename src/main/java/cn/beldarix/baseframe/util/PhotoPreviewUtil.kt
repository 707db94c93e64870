@file:JvmName("PhotoPreviewUtil")
package cn.beldarix.baseframe.util

import android.content.Intent
import android.widget.ImageView
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import com.lzy.ninegrid.ImageInfo

/**
 * 点击单张图片看大图（空地址不打开）
 */
fun BaseActivity.clickSinglePhoto(imageView: ImageView, url: String) {
    if (url.isEmpty()) {
        return
    }
    val info = ImageInfo()
    info.thumbnailUrl = url
    info.bigImageUrl = url
    info.imageViewWidth = imageView.width
    info.imageViewHeight = imageView.height
    val location = IntArray(2)
    imageView.getLocationInWindow(location)
    info.imageViewX = location[0]
    info.imageViewY = location[1]
    startActivity(Intent(this, MyImagePreviewActivity::class.java)
        .putExtra(MyImagePreviewActivity.IMAGE_INFO, arrayListOf(info))
        .putExtra(MyImagePreviewActivity.CURRENT_ITEM, 0))
}

@JvmName("clickSinglePhotoFor")
fun clickSinglePhoto(context: BaseActivity, imageView: ImageView, url: String) = context.clickSinglePhoto(imageView, url)
