/*
 * Click handler that passes changeKind three things: the zhaopin_duixiang_text view, the
 * activity's selectInfoYuedanZhaopindx and a fixed label string.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

internal class ZhaopinDuixiangClickListener(private val rootView: View, private val activity: FaqiYuedanActivity) : View.OnClickListener {


    override fun onClick(it: View?) {
        // Taps that isFastClick treats as fast repeats are ignored.
        if (!activity.isFastClick()) {
            activity.changeKind(rootView.findViewById<TypeFaceTextView>(R.id.zhaopin_duixiang_text), activity.selectInfoYuedanZhaopindx, "选择招聘对象")
        }
    }

}
