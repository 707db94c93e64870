/*
 * Click handler that lets an item be voted on only once: a nonzero isVote shows a toast, otherwise
 * requestToupiao gets the item, its id and 4.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.showToast

class VoteClickListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(it: View) {
        if (info.isVote != 0) {
            adapter.fragment.mContext.showToast("不能重复投票")
        } else {
            adapter.fragment.requestToupiao(info, info.id, 4)//投票
        }
    }

}
