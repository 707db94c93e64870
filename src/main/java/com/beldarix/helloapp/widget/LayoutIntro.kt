/*
 * Inflates a fixed intro layout into this FrameLayout at construction and adds no behaviour of its
 * own.
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.beldarix.helloapp.R

class LayoutIntro constructor(
    mContext: Context, attributeSet: AttributeSet? = null
) : FrameLayout(mContext, attributeSet) {
    private fun init(mContext: Context) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_intro, this)
        // Because inflate with a root returns the root, these wrap-content params apply to this
        // widget itself.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    init {
        init(mContext)
    }

}
