/*
 * Opens TopicDetailActivity for the item's tag after an isFastClick() check.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.helloapp.module.activity.TopicDetailActivity

class TagClickListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (adapter.fragment.mContext.isFastClick()) return
        // Needs a nonzero tagId and a non-empty tagName, though only tagId is passed, with 0 and
        // null as the other arguments.
        if (info.tagId != 0&&!info.tagName.isNullOrEmpty()) {
            TopicDetailActivity.newInstance(adapter.fragment.mContext, 0, null, info.tagId)
        }
    }
}
