/*
 * Touch handler that hands every MotionEvent to the given GestureDetector and reports the
 * detector's result as whether the touch was consumed.
 */
package com.beldarix.helloapp.module.fragment

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestureTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        //交给手势识别处理
        return gestureDetector.onTouchEvent(event)
    }

}
