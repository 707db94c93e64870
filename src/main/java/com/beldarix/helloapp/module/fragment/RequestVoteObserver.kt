/*
 * Handles a vote response. Data in the body is posted as a RefreshDataEvent with this observer's
 * objectId; then a toast shows and the host activity is finished. A null body only clears loading.
 * An error clears loading and sets info.isVote back to 0.
 */
package com.beldarix.helloapp.module.fragment

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.showToastCenterText

class RequestVoteObserver(
        private val mainFragment: MainFragment,
        private val objectId: Int,
        private val info: DataInfoBean,
        activity: BaseActivity, baseView: BaseView
) : HttpObserver<DataInfoBean>(activity, baseView) {

    override fun next(t: BaseResponse<DataInfoBean>) {
        mainFragment.setLoading(false)
        t.data?.apply {
            val event = VodShenheListFragment.RefreshDataEvent()
            // The label selects the observer's objectId, because inside apply unqualified names
            // resolve on the response bean first.
            event.objectId = this@RequestVoteObserver.objectId
            event.info = this
            EventBusUtil.post(event)
            showToastCenterText(mainFragment.mContext, "投票成功")
            mainFragment.mContext.finish()
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        mainFragment.setLoading(false)
        info.isVote = 0
    }
}
