package cn.beldarix.baseframe.widget.mycardview

import android.content.Context
import android.util.AttributeSet

/**
 * 圆角卡片布局，即 support 库的 CardView
 */
class CardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : android.support.v7.widget.CardView(context, attrs)
