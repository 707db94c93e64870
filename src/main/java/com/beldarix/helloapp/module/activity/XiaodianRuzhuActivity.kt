package com.beldarix.helloapp.module.activity

/**
 * 小店入驻：XiaodShenqingActivity 的另一个名字（其默认标题即“小店申请”）
 */
typealias XiaodianRuzhuActivity = XiaodShenqingActivity
