/*
 * A full-width footer showing one centred line of fixed gray 12sp text, with 16dp of space above
 * and below it.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import cn.beldarix.baseframe.R

/**
 * 列表底部“没有更多了”，作为 HeaderRecyclerView 的尾部
 */
class FootNoDataLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        // Default params: match-parent width and wrap-content height. A parent that adds this view
        // with its own params replaces them.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 16dp converted to whole pixels for the current display, used as the text's top and
        // bottom padding.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val textView = TextView(context)
        textView.text = "没有更多了"
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setTextColor(resources.getColor(R.color.gray_9))
        textView.gravity = Gravity.CENTER
        textView.setPadding(0, padding, 0, padding)
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
