/*
 * Shows a list of ImageInfo in a full-screen ViewPager on black, with a "current/total" label at
 * the top. Each page is an ImageView created on demand and loaded with Glide, preferring the big
 * image URL, and a tap on any page closes the screen. The requested start index is clamped into
 * range before the pager is positioned.
 */
package cn.beldarix.baseframe.widget.imagepick

import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lzy.ninegrid.ImageInfo

/**
 * 看大图：extra "IMAGE_INFO" 为 ArrayList<ImageInfo>，"CURRENT_ITEM" 为先显示的序号；点图片关闭
 */
class MyImagePreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or wrongly typed "IMAGE_INFO" extra becomes an empty list, so the pager shows
        // nothing and the label stays blank.
        @Suppress("UNCHECKED_CAST")
        val images = intent.getSerializableExtra(IMAGE_INFO) as? ArrayList<ImageInfo> ?: ArrayList()
        val current = intent.getIntExtra(CURRENT_ITEM, 0)

        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val viewPager = ViewPager(this)
        viewPager.id = View.generateViewId()
        val indexText = TextView(this)
        indexText.setTextColor(Color.WHITE)
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        root.addView(viewPager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val indexParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        indexParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics).toInt()
        root.addView(indexText, indexParams)
        setContentView(root)

        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            // instantiateItem returns the page view itself, so identity is the match test.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                val info = images[position]
                // Falls back to the thumbnail URL when the big URL is null or empty.
                val url = if (info.bigImageUrl.isNullOrEmpty()) info.thumbnailUrl else info.bigImageUrl
                Glide.with(this@MyImagePreviewActivity).load(url).into(imageView)
                imageView.setOnClickListener { finish() }
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indexText.text = "${position + 1}/${images.size}"
            }
        })
        // Example: CURRENT_ITEM 5 with 3 images starts at 2, a negative value starts at 0, and an
        // empty list gives 0.
        val start = Math.min(Math.max(current, 0), Math.max(images.size - 1, 0))
        viewPager.setCurrentItem(start, false)
        // The label is set directly here rather than left to the page listener for the first page.
        indexText.text = if (images.isEmpty()) "" else "${start + 1}/${images.size}"
    }

    override fun finish() {
        super.finish()
        // Called after super.finish, so closing plays no transition animation.
        overridePendingTransition(0, 0)
    }

    companion object {
        const val IMAGE_INFO = "IMAGE_INFO"
        const val CURRENT_ITEM = "CURRENT_ITEM"
    }
}
