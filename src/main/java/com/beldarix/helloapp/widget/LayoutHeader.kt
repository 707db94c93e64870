/*
 * Wraps a fixed header layout in a FrameLayout and hands out its child views by id, so screens can
 * set titles, icons and click handlers themselves. The root's selected state works as the colour
 * switch. The styleable boolean sets it at construction, and setWhiteFont, setBlackFont and
 * setSelect change it later. Each getter looks its child up again on every call, so nothing is
 * cached.
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

class LayoutHeader constructor(
    mContext: Context, attributeSet: AttributeSet? = null
) : FrameLayout(mContext, attributeSet) {
    private var isWhite = false
    private lateinit var view: View
    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        val typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutHeader)
        // Index 0 is the first attribute of the LayoutHeader styleable. When that attribute is
        // absent, the header starts in the non-white state.
        isWhite = typedArray.getBoolean(
            0,
            false
        )
        typedArray.recycle()
        // When a root is passed and attach is left at its default, inflate adds the layout's views
        // under this FrameLayout and returns the FrameLayout itself, so view is this widget rather
        // than the layout's top child.
        view = LayoutInflater.from(mContext).inflate(R.layout.common_header_activity, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dp_48))
        // On a ViewGroup, setSelected is passed down to the children, so state selectors in the
        // inflated layout switch together.
        view.isSelected = isWhite
    }

    init {
        init(mContext, attributeSet)
    }


    /**
     * Changes only the displayed state; isWhite keeps its last value.
     */
    fun setSelect(isSelected: Boolean) {
        view.isSelected = isSelected
    }

    fun setWhiteFont() {
        isWhite = true
        view.isSelected = isWhite
    }

    fun setBlackFont() {
        isWhite = false
        view.isSelected = isWhite
    }

    fun getTitle(): TextView {
        val title = view.findViewById<TypeFaceTextView>(R.id.biaoti_text)
        return title
    }

    fun getTitleBot(): TextView {
        val title = view.findViewById<TypeFaceTextView>(R.id.biaoti_text_bot)
        return title
    }

    fun getBackImg(): ImageButton {
        val title = view.findViewById<ImageButton>(R.id.back_img_layout)
        return title
    }

    fun getBackText(): TextView {
        val title = view.findViewById<TypeFaceTextView>(R.id.back_text_layout)
        return title
    }

    fun getHeadLayout(): RelativeLayout {
        val title = view.findViewById<RelativeLayout>(R.id.header_layout)
        return title
    }

    fun getBianjiImg(): ImageButton {
        val title = view.findViewById<ImageButton>(R.id.bianji_img)
        return title
    }

    fun getMoreImg(): ImageButton {
        val title = view.findViewById<ImageButton>(R.id.more_img)
        return title
    }

    fun getFabiaoText(): TextView {
        val title = view.findViewById<TypeFaceTextView>(R.id.fabiao_text)
        return title
    }

    fun getViewLineShade(): View {
        return view.findViewById<View>(R.id.view_line_title)
    }

    fun getViewLine(): View {
        return view.findViewById<View>(R.id.view_line_title_line)
    }

    /**
     * A null title clears the text instead of failing.
     */
    fun setTitle(title: String?) {
        view.findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title ?: ""
    }
}
