/*
 * Shows a swipeable full-screen pager of the image URLs in the imageList extra, starting at index,
 * with an n/total counter. Each page is a new ImageView created in instantiateItem and removed in
 * destroyItem, and a tap on any image finishes the activity.
 */
package com.beldarix.helloapp.module.activity

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.baseframe.util.setImageURL

import com.beldarix.helloapp.R

/**
 * 看大图：extra imageList 为图片地址，index 为先显示的一张；左右滑动切换，点图片关闭
 */
class ShowImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_image)
        // A missing extra gives an empty pager and an empty counter.
        val images = intent.getStringArrayListExtra("imageList") ?: arrayListOf()
        val indexText = findViewById<TextView>(R.id.index_text)
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setImageURL(images[position])
                imageView.setOnClickListener { finish() }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Positions are zero-based: the third of five images shows 3/5.
                indexText.text = "${position + 1}/${images.size}"
            }
        })
        val index = intent.getIntExtra("index", 0)
        viewPager.currentItem = index
        // The counter is also written directly after the start page is set, in case no page change
        // is reported for it. It reads currentItem back rather than index, because ViewPager
        // clamps an out-of-range index.
        indexText.text = if (images.isEmpty()) "" else "${viewPager.currentItem + 1}/${images.size}"
    }
}
