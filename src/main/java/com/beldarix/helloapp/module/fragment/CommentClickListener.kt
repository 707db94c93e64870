package com.beldarix.helloapp.module.fragment

import android.support.v4.app.Fragment
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.DataInfoBean

/**
 * Comment button of a video row, in the feed (MainRecyclerAdapter) and in the list of one's videos
 * (DongtaiMainAdapter): opens the comment list of the video.
 */
class CommentClickListener(
    private val eventType: String,
    private val baseActivity: BaseActivity,
    private val fragment: Fragment,
    private val info: DataInfoBean
) : View.OnClickListener {

    constructor(eventType: String, owner: DongtaiMainAdapter, info: DataInfoBean) :
            this(eventType, owner.baseActivity, owner.fragment, info)

    constructor(eventType: String, adapter: MainRecyclerAdapter, info: DataInfoBean) :
            this(eventType, adapter.baseActivity, adapter.fragment, info)

    override fun onClick(view: View) {
        // When isFastClick is true, the tap is ignored and no dialog is created, so duplicate
        // comment dialogs are not stacked.
        if (baseActivity.isFastClick()) {
            return
        }
        val vodDialogFragment = CommentListDialogFragment.newInstance(info.id, eventType)
        // Tagged with the class name.
        vodDialogFragment.show(fragment.childFragmentManager,
            CommentListDialogFragment::class.java.name)
    }
}
