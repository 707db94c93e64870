package com.beldarix.helloapp.module.fragment

import android.content.Context
import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.helloapp.module.chat.AppShareDialogFragment

class ShareClickListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(it: View) {
        val appShareDialogFragment: AppShareDialogFragment =
            AppShareDialogFragment.newInstance(1, info.id, info.userInfo.userId, info)
        // Each callback type code maps to one action. Unlisted codes, and every dismissal, do
        // nothing.
        appShareDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int, objectId: Int, userId: Int) {
                when (type) {
                    6 -> {
                        // The view is null and the event type is empty because there is no control
                        // to update.
                        adapter.fragment.mContext.requestCollect(0, info.id, null, "")//收藏,没有控件
                    }
                    7 -> {
                        // Without a URL there is nothing to download, so the choice is silently
                        // dropped.
                        if (info.url.isNullOrEmpty()) {
                            return
                        }
                        adapter.fragment.downloadVod(adapter.fragment.mContext as Context, info.url)//下载
                    }
                    14 -> {
                        // Deletion uses the objectId from the callback, not info.id.
                        adapter.fragment.deleteTip(objectId)
                    }
                    20 -> {
                        // This follows the post author, with a null view and an empty event type.
                        adapter.fragment.mContext.requestCare(info.userInfo.userId, null,"")//关注
                    }
                }
            }

            override fun onDismissClick(type: Int) {
            }

        }
        appShareDialogFragment.show(adapter.fragment.childFragmentManager, AppShareDialogFragment::class.java.name)
    }
}
