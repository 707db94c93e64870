package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 页面中使用的WebView
 */
class MyWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
