/*
 * A switch that reports only user-driven changes. onTouchEvent and performClick set a flag while
 * the framework handles them, and setChecked calls the listener only when the state actually
 * changes while that flag is set. Calls to setChecked from code update the state without a
 * callback.
 */
package cn.beldarix.baseframe.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 开关按钮：代码里 isChecked / setChecked 只设置状态，用户点击或拖动切换时回调 OnToggleChanged
 */
class ToggleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs) {

    private var onToggleChanged: OnToggleChanged? = null
    private var isUserAction = false

    fun setOnToggleChanged(onToggleChanged: OnToggleChanged) {
        this.onToggleChanged = onToggleChanged
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The finally block clears the flag even if the framework throws, so later changes made
        // from code are not reported as user actions.
        isUserAction = true
        try {
            return super.onTouchEvent(ev)
        } finally {
            isUserAction = false
        }
    }

    override fun performClick(): Boolean {
        isUserAction = true
        try {
            return super.performClick()
        } finally {
            isUserAction = false
        }
    }

    override fun setChecked(checked: Boolean) {
        // The old state is read before super changes it; setting the same value again reports
        // nothing.
        val changed = checked != isChecked
        super.setChecked(checked)
        if (changed && isUserAction) {
            onToggleChanged?.onToggle(checked)
        }
    }

    interface OnToggleChanged {
        fun onToggle(on: Boolean)
    }
}
