package com.beldarix.helloapp.module.fragment

import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.DataInfoBean

import com.beldarix.helloapp.module.chat.AppShareDialogFragment

class ShareClickListener(private val owner: DongtaiMainAdapter, private val info: DataInfoBean) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val shareFragment = AppShareDialogFragment.newInstance(1,
            info.id, info.userInfo.userId, info)
        // Actions run only on confirm; dismissing does nothing.
        shareFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int, objectId: Int, userId: Int) {
                // type picks the action: 14 calls deleteTip with objectId, 6 calls requestCollect,
                // 7 passes info.url to downloadVod, and 20 calls requestCare for
                // info.userInfo.userId.
                if (type == 14) {
                    owner.fragment.deleteTip(objectId)
                } else if (type == 6) {
                    owner.fragment.mContext.requestCollect(0,
                        info.id, null, "")
                } else if (type == 7) {
                    // A null or empty url skips the download without any message.
                    if (!info.url.isNullOrEmpty()) {
                        owner.fragment.downloadVod(owner.fragment.mContext, info.url)
                    }
                } else if (type == 20) {
                    owner.fragment.mContext.requestCare(info.userInfo.userId, null, "")
                }
            }

            override fun onDismissClick(type: Int) {
            }
        }
        shareFragment.show(owner.fragment.childFragmentManager, AppShareDialogFragment::class.java.name)
    }
}
