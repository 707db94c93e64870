/*
 * Shows the image center-cropped and clipped to the largest circle that fits inside the padding.
 * The circle path is rebuilt on every size change and applied as a canvas clip around the normal
 * ImageView drawing.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * 圆形图片：按 CENTER_CROP 铺满后裁成圆形
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private val clipPath = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: a 100 by 80 view with 10 padding on every side has an 80 by 60 content area, so
        // the centre is (50, 40) and the radius is 30.
        clipPath.reset()
        val contentW = w - paddingLeft - paddingRight
        val contentH = h - paddingTop - paddingBottom
        clipPath.addCircle(
            paddingLeft + contentW / 2f,
            paddingTop + contentH / 2f,
            Math.min(contentW, contentH) / 2f,
            Path.Direction.CW
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Restoring to the saved count keeps the clip from affecting later drawing on the same
        // canvas.
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
