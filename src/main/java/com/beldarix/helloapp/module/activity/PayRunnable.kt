package com.beldarix.helloapp.module.activity

/**
 * 发起约单的支付宝支付：与 AliPayRunnable 是同一个类
 */
typealias PayRunnable = AliPayRunnable
