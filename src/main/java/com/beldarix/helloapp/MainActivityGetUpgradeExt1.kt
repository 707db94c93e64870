package com.beldarix.helloapp

import cn.beldarix.baseframe.basebean.UpgradeInfoBean

import com.google.gson.reflect.TypeToken

/**
 * 获取新版升级消息
 */
class MainActivityGetUpgradeExt1 : TypeToken<UpgradeInfoBean>()
