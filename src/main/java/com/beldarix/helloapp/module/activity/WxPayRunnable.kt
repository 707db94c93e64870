package com.beldarix.helloapp.module.activity

/**
 * 微信支付：即 WechatPayRunnable(api, 支付串)
 */
typealias WxPayRunnable = WechatPayRunnable
