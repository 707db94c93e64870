package cn.beldarix.baseframe.util

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import cn.beldarix.baseframe.base.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 富文本中的图片：先给一个空的占位，Glide 取到图片后按文字宽度缩放并刷新文字
 */
open class MyImageGetter(private val context: BaseActivity, private val textView: TextView) : Html.ImageGetter {

    /**
     * 图片取到前为空，取到后画出图片
     */
    class UrlDrawable : Drawable() {
        var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: android.graphics.ColorFilter?) {}

        @Suppress("DEPRECATION")
        override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
    }

    override fun getDrawable(source: String?): Drawable {
        val urlDrawable = UrlDrawable()
        if (source.isNullOrEmpty() || context.isFinishing || context.isDestroyed) {
            return urlDrawable
        }
        Glide.with(context).load(source).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val maxWidth = textView.width - textView.paddingLeft - textView.paddingRight
                var width = resource.intrinsicWidth
                var height = resource.intrinsicHeight
                if (maxWidth in 1 until width) {
                    height = height * maxWidth / width
                    width = maxWidth
                }
                resource.setBounds(0, 0, width, height)
                urlDrawable.setBounds(0, 0, width, height)
                urlDrawable.drawable = resource
                textView.text = textView.text
            }
        })
        return urlDrawable
    }
}
