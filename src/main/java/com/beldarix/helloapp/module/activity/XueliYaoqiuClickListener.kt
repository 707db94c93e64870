/*
 * Click handler that passes changeKind three things: the xueli_yaoqiu_text view, the activity's
 * selectInfoYuedanXueliyq and a fixed label string.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

internal class XueliYaoqiuClickListener(private val rootView: View, private val activity: FaqiYuedanActivity) : View.OnClickListener {


    override fun onClick(it: View?) {
        // Taps that isFastClick treats as fast repeats are ignored.
        if (!activity.isFastClick()) {
            activity.changeKind(rootView.findViewById<TypeFaceTextView>(R.id.xueli_yaoqiu_text), activity.selectInfoYuedanXueliyq, "选择学历要求")
        }
    }

}
