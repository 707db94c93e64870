/*
 * Sends vote option 3 for this item via requestToupiao when isVote is 0; any other isVote value
 * only shows a toast refusing a repeat vote.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.showToast

class ThirdVoteClickListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (info.isVote!=0){
            adapter.fragment.mContext.showToast("不能重复投票")
        }else{
            adapter.fragment.requestToupiao(info,info.id,3)
        }
    }
}
