/*
 * Applies a privacy change after the update succeeds. It clears loading, shows a toast, and finds
 * the last mList item whose id matches objectId. That item gets isPrivate = yinsiIndex, and
 * yinsiName is written into privateText. A RefreshVodEvent is posted whether or not a match was
 * found. Both paths leave privateText null.
 */
package com.beldarix.helloapp.module.fragment

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.showToastCenterText

class RequestUpdateObserver(
            private val mainFragment: MainFragment,
            private val objectId: Int,
            private val yinsiIndex: Int,
            private val yinsiName: String,
            activity: BaseActivity, baseView: BaseView
    ) : HttpObserver<String>(activity, baseView) {

        override fun next(t: BaseResponse<String>) {
            mainFragment.setLoading(false)
            showToastCenterText(mainFragment.mContext, "修改成功")

                // Scans from the end and stops at the first match; with no match, no row or text
                // changes.
                for (i in mainFragment.mList.indices.reversed()) {
                    // Every element must be a DataInfoBean, because any other type throws a
                    // ClassCastException here.
                    val info = mainFragment.mList[i] as DataInfoBean
                    if (info.id == objectId) {
                        info.isPrivate = yinsiIndex
                        mainFragment.privateText?.apply { text = yinsiName }
                        // Cleared after one use, so the next update needs a new privateText.
                        mainFragment.privateText = null
                        break
                    }
                }
            EventBusUtil.post(VodListMineFragment.RefreshVodEvent())

        }

        override fun error(errorInfo: String?) {
            super.error(errorInfo)
            mainFragment.privateText = null
        }
    }
