/*
 * Draws a five-point star outline and fills it from the bottom up to the fraction mark, with the
 * fill at its own alpha. onSizeChanged rebuilds the star path for each new size, and setMark and
 * setAlpha clamp their input and redraw. onDraw clips the fill to the bottom part of the view and
 * then strokes the full outline.
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * 幸运值星星：星形从下往上按 mark（0 到 1，当前幸运值 / 幸运值上限）填满，
 * setAlpha(Int) 设填充部分的透明度（0 到 255），夺宝页用它做呼吸闪烁
 */
class LuckyStarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * mark is kept between 0 and 1 as the filled fraction of the height.
     */
    private var mark = 0f
    private var fillAlpha = 255
    private val starPath = Path()
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = Color.parseColor("#F5A623")
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#F5A623")
    }

    fun getMark(): Float = mark

    fun setMark(mark: Float) {
        // NaN, for example from a 0/0 ratio, draws no fill; 1.3 is clamped to 1.
        this.mark = if (mark.isNaN()) 0f else mark.coerceIn(0f, 1f)
        invalidate()
    }

    /**
     * This Int overload changes only the fill paint's alpha; the View's own Float alpha is left
     * untouched.
     */
    fun setAlpha(alpha: Int) {
        fillAlpha = alpha.coerceIn(0, 255)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 五角星：外顶点与内顶点交替，从正上方开始
        starPath.reset()
        val cx = w / 2f
        val cy = h / 2f
        // Subtracting the stroke width keeps the outline inside the view bounds.
        val outer = Math.min(w, h) / 2f - outlinePaint.strokeWidth
        val inner = outer * 0.4f
        for (i in 0 until 10) {
            val radius = if (i % 2 == 0) outer else inner
            // Ten vertices 36° apart start at −90°, the top; even indices sit on the outer radius
            // and odd ones on the inner radius, which is 0.4 of it.
            val angle = Math.toRadians(-90.0 + i * 36.0)
            val x = cx + (radius * Math.cos(angle)).toFloat()
            val y = cy + (radius * Math.sin(angle)).toFloat()
            if (i == 0) starPath.moveTo(x, y) else starPath.lineTo(x, y)
        }
        starPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mark > 0f) {
            canvas.save()
            // For a height of 100 and a mark of 0.3, the clip runs from y 70 to 100, so the bottom
            // 30% is filled.
            canvas.clipRect(0f, height * (1 - mark), width.toFloat(), height.toFloat())
            fillPaint.alpha = fillAlpha
            canvas.drawPath(starPath, fillPaint)
            canvas.restore()
        }
        // The outline is drawn after restore, outside the clip, so the whole star outline always
        // shows.
        canvas.drawPath(starPath, outlinePaint)
    }
}
