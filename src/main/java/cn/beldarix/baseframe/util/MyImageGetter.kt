/*
 * The returned LevelListDrawable is the same object the ImageSpan built by Html holds, so filling
 * it later changes what is drawn. Glide's callback adds the bitmap as level 1 and selects that
 * level. The bounds are set to the image size, scaled down to the TextView's content width when
 * wider. Reassigning the text then relays out the TextView. The class is open, so subclasses can
 * replace getDrawable.
 */
package cn.beldarix.baseframe.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import cn.beldarix.baseframe.base.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Html 中的图片：先返回空白占位，Glide 取到图后按 TextView 宽度缩放并刷新文字
 */
open class MyImageGetter(private val context: BaseActivity, private val textView: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val drawable = LevelListDrawable()
        // Zero bounds keep the empty drawable from taking space until the image arrives.
        drawable.setBounds(0, 0, 0, 0)
        // An empty source or a dead activity gets the zero-size drawable, which is never filled.
        if (source.isNullOrEmpty() || context.isFinishing || context.isDestroyed) {
            return drawable
        }
        Glide.with(context).asBitmap().load(source).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val image = BitmapDrawable(context.resources, resource)
                // Content width. It is 0 or less before the TextView is laid out, and then the
                // image keeps its own size.
                val maxWidth = textView.width - textView.paddingLeft - textView.paddingRight
                var width = resource.width
                var height = resource.height
                if (maxWidth > 0 && width > maxWidth) {
                    // Keeps the aspect ratio with integer math, multiplying before dividing.
                    // Example: 1200×800 into maxWidth 600 gives height 800·600/1200 = 400 and
                    // width 600.
                    height = height * maxWidth / width
                    width = maxWidth
                }
                // The drawable starts at level 0 with no entry, so it draws nothing until level 1
                // is added and selected.
                drawable.addLevel(1, 1, image)
                drawable.setBounds(0, 0, width, height)
                drawable.level = 1
                // Setting the same text forces a new layout, so the span picks up the new bounds.
                textView.text = textView.text
            }
        })
        return drawable
    }
}
