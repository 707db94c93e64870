/*
 * Ends a like request made from a TextView. Success and error both clear isRequesting and enable
 * the view again, so another tap can be sent. A non-null result writes its no value into both the
 * text and info.praiseNum and sets isPraise to 1.
 */
package com.beldarix.helloapp.module.fragment

import android.widget.TextView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.ResultBean

class RequestLikeObserver (
            private val mainFragment: MainFragment,
            private val textView: TextView,
            private val info: DataInfoBean,
            activity: BaseActivity, baseView: BaseView
    ) : HttpObserver<ResultBean>(activity, baseView) {
        override fun next(t: BaseResponse<ResultBean>) {
            mainFragment.isRequesting= false
            textView.isEnabled=true
            val data = t.data
            // With a null body, only the request state is reset; the count and the like flag stay
            // as they were.
            if (data != null) {
                textView.text= data.no
                info.isPraise=1
                info.praiseNum=data.no
            }
        }

        override fun error(errorInfo: String?) {
            super.error(errorInfo)
            mainFragment.isRequesting= false
            textView.isEnabled=true

        }
    }
