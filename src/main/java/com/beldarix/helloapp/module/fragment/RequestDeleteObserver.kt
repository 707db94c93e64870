/*
 * After a successful delete, clears the loading state and posts an AdapterRefreshEvent on the
 * default EventBus with the fragment's eventType, the deleted objectId and operateType 4, for
 * subscribers to act on.
 */
package com.beldarix.helloapp.module.fragment

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent

import org.greenrobot.eventbus.EventBus

class RequestDeleteObserver(
        private val mainFragment: MainFragment,
        private val objectId: Int,
        activity: BaseActivity, baseView: BaseView
) : HttpObserver<String>(activity, baseView) {

    override fun next(t: BaseResponse<String>) {
        mainFragment.setLoading(false)
        val event = AdapterRefreshEvent()
        event.eventType = mainFragment.eventType
        event.operateId = objectId
        event.operateType = 4
        EventBus.getDefault().post(event)

    }

}
