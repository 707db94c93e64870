/*
 * Click handler that passes changeKindYuedan the yuedan_leixing_text view and the activity's
 * selectInfoYuedanKind. It also passes two layout-and-view pairs, one for the zhiding_duixiang row
 * and one for the yuedan_renshu row.
 */
package com.beldarix.helloapp.module.activity

import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

internal class YuedanLeixingClickListener(private val rootView: View, private val activity: FaqiYuedanActivity, private val isYule : Boolean) : View.OnClickListener {


    override fun onClick(it: View?) {
        // Taps that isFastClick treats as fast repeats are ignored.
        if (!activity.isFastClick()) {
            // All six views are looked up under rootView on every click, so each id must be part
            // of rootView's layout.
            activity.changeKindYuedan(rootView.findViewById<TypeFaceTextView>(R.id.yuedan_leixing_text), activity.selectInfoYuedanKind, rootView.findViewById<LinearLayout>(R.id.zhiding_duixiang_layout), rootView.findViewById<View>(R.id.zhiding_duixiang_layout_view), rootView.findViewById<LinearLayout>(R.id.yuedan_renshu_layout), rootView.findViewById<View>(R.id.yuedan_renshu_layout_view))
        }
    }

}
