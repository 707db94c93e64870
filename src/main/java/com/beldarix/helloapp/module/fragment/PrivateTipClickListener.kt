/*
 * On click, stores this row's MarqueeText tip view in the fragment's privateText, then opens
 * SelectYinsiActivity with the item's isPrivate value, id and eventType.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.video.SelectYinsiActivity
import com.beldarix.helloapp.widget.MarqueeText

class PrivateTipClickListener(private val view: View, private val eventType:String, private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (adapter.fragment.mContext.isFastClick()) return
        // privateText is overwritten on each click, so it points to the row clicked last.
        adapter.fragment.privateText=view.findViewById<MarqueeText>(R.id.private_tip_text)
        SelectYinsiActivity.newInstance(adapter.fragment.mContext,info.isPrivate,info.id,eventType)
    }
}
