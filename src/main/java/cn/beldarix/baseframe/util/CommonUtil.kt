/*
 * Helpers shared by activities: open one image in the preview screen, starting from where its
 * thumbnail sits; build an OSS first-frame snapshot query; pulse a view's scale; convert dp to px;
 * format elapsed time.
 */
package cn.beldarix.baseframe.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import com.lzy.ninegrid.ImageInfo

/**
 * 看一张大图：从 imageView 所在位置打开预览
 */
fun BaseActivity.clickSinglePhoto(imageView: ImageView, url: String) {
    val location = IntArray(2)
    imageView.getLocationInWindow(location)
    val info = ImageInfo()
    info.thumbnailUrl = url
    info.bigImageUrl = url
    info.imageViewWidth = imageView.width
    info.imageViewHeight = imageView.height
    info.imageViewX = location[0]
    // The Y from getLocationInWindow is shifted up by AppUtil.getStatusBar(this) before it is
    // handed to the preview.
    info.imageViewY = location[1] - AppUtil.getStatusBar(this)
    val intent = Intent(this, MyImagePreviewActivity::class.java)
    // A one-item list, so CURRENT_ITEM 0 selects that image.
    intent.putExtra(MyImagePreviewActivity.IMAGE_INFO, arrayListOf(info))
    intent.putExtra(MyImagePreviewActivity.CURRENT_ITEM, 0)
    startActivity(intent)
    // Zero resources turn off the default transition for the preview.
    overridePendingTransition(0, 0)
}

/**
 * The extension above compiles to a static method with this same signature, so a distinct JVM name
 * avoids the clash.
 */
@JvmName("clickSinglePhotoPlain")
fun clickSinglePhoto(context: BaseActivity, imageView: ImageView, url: String) = context.clickSinglePhoto(imageView, url)

/**
 * 阿里云 OSS 视频截帧参数，接在视频地址后得到第一帧的 jpg；width 为 0 时取原宽
 */
fun getOssVodThumb(width: Int = 0): String = "?x-oss-process=video/snapshot,t_0,f_jpg,w_$width,h_0,m_fast"

/**
 * 底部标签被选中时的动画：放大再还原
 */
fun initAnimator(view: View) {
    val set = AnimatorSet()
    // Each axis runs 1 → 1.2 → 1 over 300 ms.
    set.playTogether(
        ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.2f, 1f),
        ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.2f, 1f)
    )
    set.duration = 300
    set.start()
}

/**
 * dp 转 px
 */
fun Int.dpToPx(): Int = StringUtil.dp2px(toFloat())

/**
 * 多久以前，与 Long.toSumTime() 相同
 */
@JvmName("toSumTimePlain")
fun toSumTime(timeLong: Long): String = timeLong.toSumTime()
