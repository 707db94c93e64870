/*
 * Click handler that passes three things to requestCare on the adapter's fragment context: the
 * row's user id, the ImageButton found under rootView and the event type.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import android.widget.ImageButton
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.helloapp.R

class CareClickListener(private val rootView: View, private val eventType: String, private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(it: View) {
        //关注
        adapter.fragment.mContext.requestCare(
            info.userInfo.userId,
            rootView.findViewById<ImageButton>(R.id.guanzhu_img_person), eventType
        )
    }
}
