/*
 * Sends vote option 1 for this item through the fragment's requestToupiao, but only shows a toast
 * refusing a repeat vote when isVote is already nonzero.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.showToast

class FirstVoteClickListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (info.isVote!=0){
            adapter.fragment.mContext.showToast("不能重复投票")
        }else{
            adapter.fragment.requestToupiao(info,info.id,1)
        }
    }
}
