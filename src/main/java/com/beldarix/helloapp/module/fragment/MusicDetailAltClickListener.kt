/*
 * Click handler that opens MusicDetailActivity for the row's musicId, using the adapter's fragment
 * context as the Context.
 */
package com.beldarix.helloapp.module.fragment

import android.content.Context
import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.helloapp.module.activity.MusicDetailActivity

class MusicDetailAltClickListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(it: View) {
        //进入音乐信息界面
        if (!adapter.fragment.mContext.isFastClick()) {
            if (info.musicId != 0)
                MusicDetailActivity.newInstance(adapter.fragment.mContext as Context, info.musicId)
        }
    }
}
