/*
 * Opens the item's external URL in WebViewActivity, titled with externalName, unless isFastClick()
 * on the fragment's context returns true.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.helloapp.base.WebViewActivity

class ExternalLinkClickListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (adapter.fragment.mContext.isFastClick()) return
        // Nothing opens if either the URL or the name is null or empty.
        if (!info.externalUrl.isNullOrEmpty()&&!info.externalName.isNullOrEmpty()) {
            WebViewActivity.newInstance(adapter.fragment.mContext,info.externalUrl,info.externalName)
        }
    }
}
