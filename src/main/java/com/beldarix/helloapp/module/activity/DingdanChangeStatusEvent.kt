package com.beldarix.helloapp.module.activity

/**
 * 订单状态变化事件（下单成功后发出，通知我的订单列表）
 */
class DingdanChangeStatusEvent
