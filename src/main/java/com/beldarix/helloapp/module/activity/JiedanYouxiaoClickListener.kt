/*
 * Click handler that calls the activity's changeDate with true and the jiedan_youxiao_text view
 * found under rootView, unless isFastClick reports a fast repeated tap.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

internal class JiedanYouxiaoClickListener(private val rootView: View, private val activity: FaqiYuedanActivity, private val isYule : Boolean) : View.OnClickListener {


    override fun onClick(it: View?) {
        // Because of this check, rapid taps do nothing.
        if (!activity.isFastClick()) {
            activity.changeDate(true,
                    rootView.findViewById<TypeFaceTextView>(R.id.jiedan_youxiao_text))
        }
    }

}
