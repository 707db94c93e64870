package cn.beldarix.baseframe.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * 输入框，与 TypeFaceTextView 配套
 */
open class TypeFaceEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs)
