package com.beldarix.helloapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.helloapp.module.activity.UserInfoActivity

class UserInfoClickListener(private val eventType: String, private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(it: View) {
        // This opens the profile for info.userId, not the info.userInfo.userId used by the follow
        // and share listeners.
        if (!adapter.fragment.mContext.isFastClick()) {
            UserInfoActivity.newInstance(adapter.baseActivity, info.userId, eventType)
        }
    }
}
