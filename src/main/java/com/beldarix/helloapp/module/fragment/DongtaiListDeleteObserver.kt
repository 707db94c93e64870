/*
 * On a successful delete response, clears the fragment's loading state, broadcasts the deletion
 * over EventBus and shows a centered confirmation toast.
 */
package com.beldarix.helloapp.module.fragment

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.util.showToastCenterText

import org.greenrobot.eventbus.EventBus

class DongtaiListDeleteObserver(private val fragment: DongtaiListFragment, private val objectId: Int, activity: BaseActivity, view: BaseView) : HttpObserver<String>(activity, view) {

    override fun next(t: BaseResponse<String>) {
        fragment.setLoading(false)
        val en = AdapterRefreshEvent()
        // The event is tagged with the adapter's hash code so a subscriber can match it to this
        // adapter instance; operateType 4 with operateId identifies the affected item.
        en.eventType = "${fragment.mAdapter.hashCode()}"
        en.operateId = objectId
        en.operateType = 4
        EventBus.getDefault().post(en)
        fragment.mContext.showToastCenterText("删除成功")
    }
}
