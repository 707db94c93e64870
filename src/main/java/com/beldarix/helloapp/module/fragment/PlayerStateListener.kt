/*
 * Reacts to callbacks from a MyVodPlayer in one row. It resizes a spacer view as the player's
 * bottom layout shows or hides, and pauses the fragment's video when progress ticks while the
 * fragment is hidden or the app is in the background. It also starts or cancels the row's
 * MusicalNoteLayout as the player state changes. Each view is looked up again under rootView on
 * every callback.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import android.widget.SeekBar
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import com.beldarix.helloapp.R
import com.beldarix.helloapp.widget.CustomMedia.MyVodPlayer
import com.beldarix.helloapp.widget.musicanim.MusicalNoteLayout

class PlayerStateListener(private val rootView: View, private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : MyVodPlayer.VodStateListener {
    override fun bottomLayoutState(visibility: Int) {
        // When the bottom layout is visible the spacer is full width and 50dp tall; for any other
        // visibility it is 16dp tall.
        if (visibility == View.VISIBLE) {
            rootView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                StringUtil.dp2px(50f)
            )

        } else {
            rootView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                StringUtil.dp2px(16f)
            )
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        //当前不可见或程序不在前台时暂停视频
        if (!adapter.fragment.isUserVisible() || !AppManager.isForeground(adapter.fragment.mContext, adapter.fragment.mContext.javaClass.name)) {
            adapter.fragment.pauseVideo()
        }
    }

    override fun onVodState(state: Int) {
        super.onVodState(state)
        // Only state 3 starts the animation; every other state cancels it.
        if (state == 3) {
            //开始音符动画
            rootView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).start()
        } else {
            //取消音符动画
            rootView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).cancel()
        }
    }

}
