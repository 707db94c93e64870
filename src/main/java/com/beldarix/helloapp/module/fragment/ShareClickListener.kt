/*
 * Opens the share dialog for a row's item and maps its confirm codes to actions. Deleting goes to
 * deleteTip and downloading to downloadVod; collecting and following go through the fragment's
 * activity. Both secondary constructors bind deleteTip and downloadVod to the owner's fragment,
 * and the primary constructor accepts any other handlers.
 */
package com.beldarix.helloapp.module.fragment

import android.content.Context
import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.DataInfoBean

import com.beldarix.helloapp.module.chat.AppShareDialogFragment

/**
 * Share button of a video row, in the feed (MainRecyclerAdapter) and in the list of one's videos
 * (DongtaiMainAdapter). The host fragment deletes and downloads.
 */
class ShareClickListener(
    private val fragment: BaseFragment,
    private val deleteTip: (Int) -> Unit,
    private val downloadVod: (Context, String) -> Unit,
    private val info: DataInfoBean
) : View.OnClickListener {

    constructor(owner: DongtaiMainAdapter, info: DataInfoBean) :
            this(owner.fragment, owner.fragment::deleteTip, owner.fragment::downloadVod, info)

    constructor(adapter: MainRecyclerAdapter, info: DataInfoBean) :
            this(adapter.fragment, adapter.fragment::deleteTip, adapter.fragment::downloadVod, info)

    override fun onClick(view: View) {
        // newInstance receives 1, the item id, the author's user id and the item itself.
        val shareFragment = AppShareDialogFragment.newInstance(1,
            info.id, info.userInfo.userId, info)
        // Actions run only on confirm; dismissing does nothing. Unlisted codes do nothing either.
        shareFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int, objectId: Int, userId: Int) {
                when (type) {
                    14 -> {
                        // Deletion uses the objectId passed back by the dialog, not info.id.
                        deleteTip(objectId)
                    }
                    6 -> {
                        // Collecting passes no view and an empty string.
                        fragment.mContext.requestCollect(0, info.id, null, "")//收藏,没有控件
                    }
                    7 -> {
                        // A null or empty url skips the download without any message.
                        if (!info.url.isNullOrEmpty()) {
                            downloadVod(fragment.mContext, info.url)//下载
                        }
                    }
                    20 -> {
                        // Following targets the item's author, ignoring the objectId and userId
                        // from the dialog.
                        fragment.mContext.requestCare(info.userInfo.userId, null, "")//关注
                    }
                }
            }

            override fun onDismissClick(type: Int) {
            }
        }
        // The dialog lives in the fragment's child fragment manager, tagged with its class name.
        shareFragment.show(fragment.childFragmentManager, AppShareDialogFragment::class.java.name)
    }
}
