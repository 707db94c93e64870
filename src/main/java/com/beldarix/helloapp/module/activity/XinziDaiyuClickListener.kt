/*
 * Click handler that passes changeKind three things: the xinzi_daiyu_text field, the activity's
 * selectInfoYuedanXinzidy and a fixed label string.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import cn.beldarix.baseframe.widget.TypeFaceEditText

import com.beldarix.helloapp.R

internal class XinziDaiyuClickListener(private val rootView: View, private val activity: FaqiYuedanActivity) : View.OnClickListener {


    override fun onClick(it: View?) {
        // Taps that isFastClick treats as fast repeats are ignored.
        if (!activity.isFastClick()) {
            activity.changeKind(rootView.findViewById<TypeFaceEditText>(R.id.xinzi_daiyu_text), activity.selectInfoYuedanXinzidy, "选择薪资待遇")
        }
    }

}
