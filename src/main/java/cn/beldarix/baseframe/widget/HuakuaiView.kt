/*
 * A slider puzzle drawn over an ImageView. A dark hole sits at a random spot in the right half,
 * and a piece showing the image under that hole is drawn at the same height, moved sideways by the
 * slider progress. Callers set the slider range with setUnitMoveDistance, feed progress through
 * setPuzzleProgress, and call checkPuzzle on release; reset picks a new hole. newHole rebuilds the
 * hole and piece shape on every size change, and the image is copied into a cached bitmap the
 * first time it is drawn.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import java.util.Random

/**
 * 滑块验证：图片上挖出一块拼图，拼图块随滑动条从左向右移动，对准缺口即验证通过
 * 滑动条拖动时 setPuzzleProgress(progress)，松手时 checkPuzzle()；setUnitMoveDistance(max) 告知滑动条的最大值
 */
class HuakuaiView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var puzzleListener: OnPuzzleListener? = null
    private val random = Random()

    // 滑动条最大值，拼图块每个单位移动 (宽 - 块宽) / max
    private var progressMax = 100
    private var progress = 0

    /**
     * Side of the square piece in pixels; it stays 0 until the view has a size, and 0 turns off
     * drawing and makes checkPuzzle fail.
     */
    private var pieceSize = 0
    /**
     * Top-left corner of the hole in view pixels. The piece is drawn at holeY too, so only the x
     * offset matters when checking.
     */
    private var holeX = 0
    private var holeY = 0
    /**
     * Piece outline in local coordinates, moved by canvas translation to the hole or to the piece
     * position when drawn.
     */
    private val piecePath = Path()
    /**
     * Snapshot of this view's own image drawing, reused until the drawable or the size changes.
     */
    private var imageBitmap: Bitmap? = null
    private var imageDrawable: Drawable? = null

    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(160, 0, 0, 0) }
    private val piecePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setPuzzleListener(puzzleListener: OnPuzzleListener) {
        this.puzzleListener = puzzleListener
    }

    /**
     * 滑动条的最大值
     */
    fun setUnitMoveDistance(max: Int) {
        // At least 1, because pieceX divides by it.
        progressMax = Math.max(max, 1)
    }

    /**
     * 按滑动条进度移动拼图块
     */
    fun setPuzzleProgress(progress: Int) {
        // Clamped to 0..progressMax so the piece never leaves the view.
        this.progress = Math.min(Math.max(progress, 0), progressMax)
        invalidate()
    }

    /**
     * 拼图块左边到缺口左边的距离（像素）
     */
    fun getOffset(): Int = pieceX() - holeX

    /**
     * 松手时校验：偏差不超过块宽的 1/10 回调 onSuccess，否则回调 onFail 并把拼图块放回起点
     */
    fun checkPuzzle() {
        // The tolerance is a tenth of the piece side but at least 3 pixels. Example: pieceSize 60
        // allows an offset up to 6, and pieceSize 20 allows 3. A miss calls onFail and then sends
        // the piece back to 0 and redraws.
        if (pieceSize > 0 && Math.abs(getOffset()) <= Math.max(pieceSize / 10, 3)) {
            puzzleListener?.onSuccess()
        } else {
            puzzleListener?.onFail()
            setPuzzleProgress(0)
        }
    }

    /**
     * 拼图块回到起点，缺口换个位置
     */
    fun reset() {
        progress = 0
        newHole(width, height)
        invalidate()
    }

    private fun pieceX(): Int {
        // Maps progress linearly onto 0..(width - pieceSize), multiplying before dividing to keep
        // integer precision. Example: width 400, pieceSize 100, progressMax 100 and progress 50
        // give x 150.
        return (width - pieceSize) * progress / progressMax
    }

    private fun newHole(w: Int, h: Int) {
        // Skipped before layout; pieceSize and the hole then keep their old values.
        if (w <= 0 || h <= 0) return
        pieceSize = Math.min(w, h) / 4
        // 缺口在右半边，拼图块起点在最左边
        val minX = w / 2 - pieceSize / 2
        // rangeX is at least 1 because nextInt needs a positive bound. Example: w 400 and h 200
        // give pieceSize 50, minX 175 and rangeX 175, so holeX falls in 175..349 and the hole ends
        // by x 399; holeY falls in 0..149.
        val rangeX = Math.max(w - pieceSize - minX, 1)
        holeX = minX + random.nextInt(rangeX)
        holeY = random.nextInt(Math.max(h - pieceSize, 1))
        piecePath.reset()
        // The shape is a square with a knob-high strip cut off the top, plus a circle of radius
        // knob centred on that cut edge. The knob therefore reaches y 0, and the outline fits in
        // pieceSize by pieceSize.
        val knob = pieceSize / 5f
        piecePath.addRect(0f, knob, pieceSize.toFloat(), pieceSize.toFloat(), Path.Direction.CW)
        piecePath.addCircle(pieceSize / 2f, knob, knob, Path.Direction.CW)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Drops the cached image so it is drawn again at the new size.
        imageBitmap = null
        newHole(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pieceSize <= 0) return
        // A new drawable makes the cached snapshot stale.
        if (drawable !== imageDrawable) {
            imageBitmap = null
            imageDrawable = drawable
        }
        // The snapshot renders this ImageView's normal drawing, already scaled and cropped as on
        // screen, once into an offscreen bitmap the size of the view. Drawing it at (-holeX,
        // -holeY) under the piece clip shows exactly the part of the image that lies under the
        // hole.
        val image = if (drawable == null) null else imageBitmap ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            super.onDraw(Canvas(it))
            imageBitmap = it
        }
        // 缺口
        canvas.save()
        canvas.translate(holeX.toFloat(), holeY.toFloat())
        canvas.drawPath(piecePath, holePaint)
        canvas.restore()
        // 拼图块：缺口处的图片，画在滑动到的位置
        canvas.save()
        canvas.translate(pieceX().toFloat(), holeY.toFloat())
        if (image != null) {
            canvas.clipPath(piecePath)
            canvas.drawBitmap(image, -holeX.toFloat(), -holeY.toFloat(), null)
        } else {
            // With no drawable, the piece is a plain light gray shape.
            canvas.drawPath(piecePath, piecePaint)
        }
        canvas.restore()
        // The border gets its own save block because the piece clip above would otherwise trim the
        // outer half of the stroke.
        canvas.save()
        canvas.translate(pieceX().toFloat(), holeY.toFloat())
        canvas.drawPath(piecePath, borderPaint)
        canvas.restore()
    }

    /**
     * Results of checkPuzzle; onFail is called before the piece moves back to the start.
     */
    interface OnPuzzleListener {
        fun onSuccess()

        fun onFail()
    }
}
