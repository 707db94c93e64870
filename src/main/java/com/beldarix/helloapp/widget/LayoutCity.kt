/*
 * A FrameLayout that inflates R.layout.layout_city into itself during construction and has no
 * further state or methods.
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.beldarix.helloapp.R

//自定义布局城市列表
class LayoutCity constructor(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet){

    init {
        init(mContext)
    }

    private fun init(mContext: Context){
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_city, this)
        // view is this widget, because inflate returns the root it attached to; both dimensions
        // wrap content.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
