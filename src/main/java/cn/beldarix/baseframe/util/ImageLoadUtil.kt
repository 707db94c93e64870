/*
 * Kotlin extensions and plain functions over Glide, all funnelling into the private load. load
 * skips the request when the view's context is a finishing or destroyed BaseActivity. The variants
 * differ only in the RequestOptions they build: placeholder and error, center crop with rounded
 * corners, top-only rounding, a downscale blur, or circle crop. The @JvmName plain versions give
 * Java distinct static names and delegate to the extensions. getIsGifWH loads into a custom target
 * to report GIF-ness, intrinsic size and a first bitmap. Two private BitmapTransformation classes
 * supply cache keys and equality so Glide can reuse their results.
 */
package cn.beldarix.baseframe.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.widget.ImageView
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.security.MessageDigest

/**
 * 用 Glide 加载图片；url 为网址或图片资源 id
 */
private fun load(imageView: ImageView, url: Any?, options: RequestOptions) {
    val context = imageView.context
    // Glide rejects loads for a destroyed activity, hence the early return. Contexts that are not
    // a BaseActivity are not checked.
    if (context is BaseActivity && (context.isFinishing || context.isDestroyed)) {
        return
    }
    Glide.with(imageView).load(url).apply(options).into(imageView)
}

fun ImageView.setImageURL(url: String?) {
    // Delegates with the default placeholder, used for both loading and error.
    setImageURL(this, url)
}

fun ImageView.setImageURL(@DrawableRes res: Int) {
    // Resource ids load with no placeholder, error drawable or transform.
    load(this, res, RequestOptions())
}

fun setImageURL(imageView: ImageView, url: String?, placeholder: Int = R.drawable.default_placeholder) {
    val options = RequestOptions()
    // A placeholder of 0 turns off both the placeholder and the error drawable.
    if (placeholder != 0) {
        options.placeholder(placeholder).error(placeholder)
    }
    load(imageView, url, options)
}

/**
 * 圆角图片；isOverride 时按 width、height 取图
 */
fun ImageView.setImageURLRound(url: Any?, radius: Int = 0, isOverride: Boolean = false, width: Int = 0, height: Int = 0,
                               placeholder: Int = R.drawable.default_placeholder) {
    // With a positive radius the image is cropped first and then rounded, so the corners sit on
    // the final cropped frame. A radius of 0 or less gives only a center crop.
    var options = if (radius > 0) RequestOptions().transforms(CenterCrop(), RoundedCorners(radius)) else RequestOptions().centerCrop()
    // Override applies only when it is requested and both sizes are positive. Otherwise Glide
    // sizes the image to the view.
    if (isOverride && width > 0 && height > 0) {
        options = options.override(width, height)
    }
    // Same rule as the plain variant: 0 means no placeholder and no error drawable.
    if (placeholder != 0) {
        options = options.placeholder(placeholder).error(placeholder)
    }
    load(this, url, options)
}

/**
 * Java-facing static form with the same defaults, delegating to the extension.
 */
@JvmName("setImageURLRoundPlain")
fun setImageURLRound(imageView: ImageView, url: Any?, radius: Int = 0, isOverride: Boolean = false, width: Int = 0, height: Int = 0,
                     placeholder: Int = R.drawable.default_placeholder) =
    imageView.setImageURLRound(url, radius, isOverride, width, height, placeholder)

/**
 * 只有上边两个角是圆角
 */
fun ImageView.setImageURLRoundTop(url: Any?, radius: Int) {
    // Crop runs before the top rounding. Only a placeholder is set, so a failed load shows no
    // error drawable.
    load(this, url, RequestOptions().transforms(CenterCrop(), RoundTopTransformation(radius)).placeholder(R.drawable.default_placeholder))
}

@JvmName("setImageURLRoundTopPlain")
fun setImageURLRoundTop(imageView: ImageView, url: Any?, radius: Int) = imageView.setImageURLRoundTop(url, radius)

/**
 * 模糊背景图
 */
fun ImageView.setImageURLGs(url: String?) {
    // The blur runs on the already cropped bitmap at the target size. No placeholder is set.
    load(this, url, RequestOptions().transforms(CenterCrop(), BlurTransformation()))
}

/**
 * 圆形头像
 */
fun ImageView.setCircleImageUrl(url: String?) {
    // The default placeholder covers both loading and failure.
    load(this, url, RequestOptions().transform(CircleCrop()).placeholder(R.drawable.default_placeholder).error(R.drawable.default_placeholder))
}

fun ImageView.setCircleImageUrl(@DrawableRes res: Int) {
    // Resource variant: circle crop only, with no placeholder.
    load(this, res, RequestOptions().transform(CircleCrop()))
}

/**
 * Java-facing static form of the circle loader.
 */
@JvmName("setCircleImageUrlPlain")
fun setCircleImageUrl(imageView: ImageView, url: String?) = imageView.setCircleImageUrl(url)

/**
 * 加载图片得知是否为 gif 与宽高
 */
interface GifCallBack {
    // Both callbacks default to empty bodies, so callers implement only the one they need.
    fun gifCallback(isGif: Boolean, width: Int, height: Int) {}
    fun gifFirstResource(resource: Bitmap, w: Int, h: Int) {}
}

fun getIsGifWH(context: BaseActivity, url: String, callBack: GifCallBack) {
    // Same destroyed-activity guard as load, since this call bypasses it.
    if (context.isFinishing || context.isDestroyed) {
        return
    }
    // The load is tied to the activity's lifecycle. onLoadFailed is not overridden, so a failed
    // load fires neither callback.
    Glide.with(context).load(url).into(object : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val w = resource.intrinsicWidth
            val h = resource.intrinsicHeight
            // gifCallback always runs first, with the intrinsic size.
            callBack.gifCallback(resource is GifDrawable, w, h)
            // A GIF supplies its first frame and a BitmapDrawable its bitmap. Any other drawable
            // type yields null, and then gifFirstResource is skipped.
            val bitmap = if (resource is GifDrawable) resource.firstFrame else (resource as? android.graphics.drawable.BitmapDrawable)?.bitmap
            if (bitmap != null) {
                callBack.gifFirstResource(bitmap, w, h)
            }
        }
    })
}

/**
 * 缩小再放大得到的模糊效果
 */
private class BlurTransformation : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Example: a 400×300 output shrinks to 25×18 with filtering and is scaled back to 400×300,
        // which smears the detail. max(1, …) keeps small outputs from a zero size, which
        // createScaledBitmap rejects.
        val small = Bitmap.createScaledBitmap(toTransform, Math.max(1, outWidth / 16), Math.max(1, outHeight / 16), true)
        return Bitmap.createScaledBitmap(small, outWidth, outHeight, true)
    }

    /**
     * The constant key, equals and hashCode make all instances the same transform, so Glide can
     * share cached results between them.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurTransformation".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation

    override fun hashCode(): Int = "BlurTransformation".hashCode()
}

/**
 * 上边两个角的圆角
 */
private class RoundTopTransformation(private val radius: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The output bitmap comes from the pool at the source's size; outWidth and outHeight are
        // ignored.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(result)
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
        // The shader paints the source image into whatever shape is drawn next.
        paint.shader = android.graphics.BitmapShader(toTransform, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP)
        val w = toTransform.width.toFloat()
        val h = toTransform.height.toFloat()
        // Draws a rounded rectangle, then a plain rectangle from y = radius to the bottom that
        // squares off the lower corners. Example: radius 20 on 200×100 rounds all four corners,
        // then the rectangle over y 20..100 flattens the bottom two.
        canvas.drawRoundRect(android.graphics.RectF(0f, 0f, w, h), radius.toFloat(), radius.toFloat(), paint)
        canvas.drawRect(0f, radius.toFloat(), w, h, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is part of the key, equals and hash, so each radius is cached separately.
        messageDigest.update(("RoundTopTransformation" + radius).toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is RoundTopTransformation && other.radius == radius

    override fun hashCode(): Int = ("RoundTopTransformation" + radius).hashCode()
}
