package com.beldarix.helloapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.helloapp.module.activity.UserInfoActivity

class UserInfoClickListener(private val eventType:String, private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (adapter.fragment.mContext.isFastClick()) return
        // Unlike the other listeners, this launches from adapter.baseActivity. It opens the
        // profile for info.userId, not the info.userInfo.userId used by the follow and share
        // listeners.
        UserInfoActivity.newInstance(adapter.baseActivity, info.userId,eventType)
    }
}
