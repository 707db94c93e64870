/*
 * Inflates the tag layout into this frame and gives itself wrap-content margin layout params, so a
 * parent can size it to its text and set margins on it.
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.beldarix.helloapp.R

/**
 * 店铺标签：一个带边框的小文字（R.id.biaoqian_text），放在自动换行布局里
 */
class BiaoqianLayout constructor(
    mContext: Context, attributeSet: AttributeSet? = null
) : FrameLayout(mContext, attributeSet) {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.layout_biaoqian, this)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
