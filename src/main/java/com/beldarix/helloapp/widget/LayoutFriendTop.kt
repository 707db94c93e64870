/*
 * A FrameLayout header for the friend list that toggles a loading panel and a no-data panel taken
 * from R.layout.layout_friend_top. showLoading, setNoDataView and showContentView each leave at
 * most one of these panels visible. Since view is set in the init block, any of them can be called
 * right after construction.
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

//自定义布局 好友列表顶部
class LayoutFriendTop constructor(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet){

    private lateinit var view: View
    init {
        init(mContext)
    }

    private fun init(mContext: Context){
         view = LayoutInflater.from(mContext).inflate(R.layout.layout_friend_top, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // 开始加载
    fun showLoading(){
        view.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.VISIBLE
    }

    //显示列表布局
    fun showContentView(){
        // Clears both panels to GONE only when one of them is VISIBLE; otherwise it leaves them as
        // they are, and in both cases neither ends up visible.
        if(view.findViewById<LinearLayout>(R.id.no_data_layout).visibility == View.VISIBLE || view.findViewById<LinearLayout>(R.id.loading_layout).visibility == View.VISIBLE) {
            view.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.GONE
        }
    }

    /**
     * 设置无数据时的提示文字及图片
     * @param text
     * @param imgResources
     */
    fun setNoDataView(text: String = "还没有好友呢", imgResources: Int = R.drawable.ic_no_data) {
        view.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.GONE

        // The drawable goes to the ImageView's background, and calling with no arguments shows the
        // default empty-friends text with ic_no_data.
        view.findViewById<ImageView>(R.id.no_data_img).setBackgroundResource(imgResources)
        view.findViewById<TypeFaceTextView>(R.id.no_data_text).text = text

    }

}
