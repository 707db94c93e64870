package com.beldarix.helloapp.module.activity

/**
 * 商户入驻：DianpuShenqingActivity 的另一个名字（其默认标题即“商户入驻”）
 */
typealias ShanghuruzhuActivity = DianpuShenqingActivity
