/*
 * A LinearLayout that inflates R.layout.item_auto_layout into itself when it is constructed and
 * sizes itself to wrap its content.
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import com.beldarix.helloapp.R

//自定义LinearLayout
class AutoLineItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs){

    init {
        init(context)
    }


    private fun init(mContext: Context){
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_auto_layout,this)
        // inflate returns the root it attached to, so view is this widget and these params size
        // the widget itself.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
    }


}
