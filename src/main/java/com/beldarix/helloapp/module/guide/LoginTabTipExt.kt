/*
 * Extensions for the login and register tab titles: one toggles an underline drawable below the
 * text, and the other sets the text size in sp.
 */
package com.beldarix.helloapp.module.guide

import android.util.TypedValue
import android.widget.TextView
import com.beldarix.helloapp.R

/**
 * 登录/注册标题：切换标题下的短横线（有则去掉，没有则加上）
 */
fun TextView.setViewLineTipVisibility() {
    // Index 3 of compoundDrawables is the bottom drawable; null there means no underline is
    // showing yet.
    if (compoundDrawables[3] == null) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.g1_line_tip)
    } else {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }
}

/**
 * 标题字号，单位 sp
 */
fun TextView.setViewTextSize(size: Int) {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
}
