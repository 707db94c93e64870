/*
 * Extends AppCompatTextView in two ways. An XML attribute can make it always report itself as
 * focused. When bold-on-select is enabled, it also draws fake-bold text while selected. The
 * attribute is read once at construction. setBoldBySelected must be called before setSelected for
 * the bold to follow selection.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

import cn.beldarix.baseframe.R

/**
 * 描述：
 * 自定义 typefaceTextView
 */
open class TypeFaceTextView constructor(mContext: Context, attributeSet: AttributeSet? = null) : AppCompatTextView(mContext, attributeSet) {

    /**
     * Read from the is_focused_true attribute, default false. When true, isFocused returns true no
     * matter the real focus.
     */
    private var isFocused = false
    private var isBoldBySelected = false
    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?){
        val obtainStyledAttributes = mContext.obtainStyledAttributes(attributeSet, R.styleable.TypeFaceTextView)
        isFocused = obtainStyledAttributes.getBoolean(R.styleable.TypeFaceTextView_is_focused_true, false)
        // The TypedArray is recycled once the flag is copied, so it can be reused.
        obtainStyledAttributes.recycle()

    }

    override fun isFocused(): Boolean {
        return if (isFocused) true else super.isFocused()
    }


    fun isBoldBySelected(): Boolean {
        return isBoldBySelected
    }

    /**
     * 设置是否被选中时加粗
     */
    fun setBoldBySelected(isBoldBySelected: Boolean) {
        this.isBoldBySelected = isBoldBySelected
    }

    /**
     * 设置是否选中
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // With the flag off, fake bold is left as it is. Example: set the flag true and select, so
        // the text turns bold. Then set the flag false and deselect, and the text stays bold.
        if (isBoldBySelected) {
            paint?.apply {
                isFakeBoldText = selected
            }
        }
    }
}
