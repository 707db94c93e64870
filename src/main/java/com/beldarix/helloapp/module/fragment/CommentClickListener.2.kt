package com.beldarix.helloapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean

class CommentClickListener(private val eventType: String, private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(it: View) {
        // Rapid taps reported by isFastClick are skipped, so duplicate comment dialogs are not
        // stacked.
        if (!adapter.baseActivity.isFastClick()) {

            val cd = CommentListDialogFragment.newInstance(info.id, eventType)
            cd.show(adapter.fragment.childFragmentManager, CommentListDialogFragment::class.java.name)
        }
    }
}
