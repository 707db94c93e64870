package com.beldarix.helloapp.module.video

import android.view.View
import android.widget.ImageView

/**
 * 选音乐列表里选中一行后的操作：收藏、播放 / 暂停、使用
 */
interface OnOperateListener {
    /** 点了第 position 行的收藏，view 为收藏按钮 */
    fun onFavorite(position: Int, view: View)

    /** 点了播放 / 暂停按钮 */
    fun onPlayingClick(imgview: ImageView)

    /** 点了“使用”：用第 position 行的音乐 */
    fun onComplete(position: Int)
}
