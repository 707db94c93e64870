package com.beldarix.helloapp.module.fragment

import android.view.View

import cn.beldarix.baseframe.basebean.DataInfoBean

class CommentClickListener(private val eventType: String, private val owner: DongtaiMainAdapter, private val info: DataInfoBean) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // When isFastClick is true, the tap is ignored and no dialog is created.
        if (owner.baseActivity.isFastClick()) {
            return
        }
        val vodDialogFragment = CommentListDialogFragment.newInstance(info.id, eventType)
        // Tagged with the class name.
        vodDialogFragment.show(owner.fragment.childFragmentManager,
            CommentListDialogFragment::class.java.name)
    }
}
