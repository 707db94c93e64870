package com.beldarix.helloapp.base

/**
 * app 的网页页面即框架的 FrameWebViewActivity
 */
typealias WebViewActivity = cn.beldarix.baseframe.util.FrameWebViewActivity
