package cn.beldarix.baseframe.util

import android.content.Intent
import android.widget.ImageView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import com.lzy.ninegrid.ImageInfo

/**
 * 点一张图看大图
 */
fun BaseActivity.clickSinglePhoto(imageView: ImageView, url: String) {
    if (url.isEmpty()) return
    val info = ImageInfo()
    info.thumbnailUrl = url
    info.bigImageUrl = url
    info.imageViewWidth = imageView.width
    info.imageViewHeight = imageView.height
    startActivity(Intent(this, MyImagePreviewActivity::class.java)
            .putExtra(MyImagePreviewActivity.IMAGE_INFO, arrayListOf(info))
            .putExtra(MyImagePreviewActivity.CURRENT_ITEM, 0))
    overridePendingTransition(0, 0)
}

@JvmName("clickSinglePhotoPlain")
fun clickSinglePhoto(context: BaseActivity, imageView: ImageView, url: String) = context.clickSinglePhoto(imageView, url)
