/*
 * Click handler that passes changeKindRenshu the yuedan_renshu_text field found under rootView and
 * the activity's selectInfoYuedanRenshu.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import cn.beldarix.baseframe.widget.TypeFaceEditText

import com.beldarix.helloapp.R

internal class YuedanRenshuClickListener(private val rootView: View, private val activity: FaqiYuedanActivity, private val isYule : Boolean) : View.OnClickListener {


    override fun onClick(it: View?) {
        // Taps that isFastClick treats as fast repeats are ignored.
        if (!activity.isFastClick()) {
            activity.changeKindRenshu(rootView.findViewById<TypeFaceEditText>(R.id.yuedan_renshu_text), activity.selectInfoYuedanRenshu)
        }
    }

}
