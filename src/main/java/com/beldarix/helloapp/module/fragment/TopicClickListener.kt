/*
 * Opens TopicDetailActivity for the item's topicId when clicked, and does nothing when
 * isFastClick() returns true or when topicId is 0.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.helloapp.module.activity.TopicDetailActivity

class TopicClickListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (adapter.fragment.mContext.isFastClick()) return
        if (info.topicId != 0) {
            TopicDetailActivity.newInstance(adapter.fragment.mContext, info.topicId)
        }
    }
}
