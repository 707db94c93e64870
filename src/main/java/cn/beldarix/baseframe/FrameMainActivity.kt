package cn.beldarix.baseframe

/**
 * 框架的主界面即 app 的 MainActivity
 */
typealias FrameMainActivity = com.beldarix.helloapp.MainActivity
