/*
 * Shows a form for exchanging 哈罗币 into balance, with an amount field, a rules link and a confirm
 * button. A confirm tap with a non-empty amount goes to requestData, which calls
 * getHttpApi().xybDuihuanYue through requestApiString. On success, initViewDataString posts
 * UpdateUserInfoActivity.UpdateEvent on the EventBus and shows a centered toast. Building the root
 * layout and data is deferred. onCreateView builds them only if the fragment is already visible;
 * otherwise setUserVisibleHint builds them the first time the fragment becomes visible after its
 * view exists.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.UpdateUserInfoActivity
import com.beldarix.helloapp.module.guide.XieyiActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XybDuihuanyeFragment : BaseFragment() {

    private var type = 0

    override fun getEmptyLayout(): View {
        // The !! throws a NullPointerException if this is called while mView is still null.
        return mView!!.findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 when the key is missing, which matches newInstance's
            // default.
            type = it.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_xyb_duihuanye
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot()) {

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            // The isInitRoot check keeps initRootLayout and initData to a single run, even when
            // visibility flips back and forth many times.
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is not visible yet, building waits for setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    override fun initView(mView: View) {
        AppUtil.setNumberEdittext(mView.findViewById(R.id.chongzhi_tixian_edit))
        mView.findViewById<TypeFaceTextView>(R.id.xingyunbi_guize_jieshao_text).setOnClickListener {
            // isFastClick drops a repeated tap, so a double tap does not open the rules screen
            // twice.
            if (!mContext.isFastClick()) {
                XieyiActivity.newInstance(mContext, 2, "哈罗币兑换余额规则")
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // The same fast-click guard stops a double tap from sending two exchange requests.
            if (!mContext.isFastClick()) {
                val money = mView.findViewById<TypeFaceEditText>(R.id.chongzhi_tixian_edit).text.toString()
                // Only emptiness is checked here; text such as "100" is passed on exactly as
                // typed.
                if (money.isEmpty()) {
                    showToast(mContext, "请输入需要兑换的金额")
                } else {
                    requestData(money)
                }
            }
        }
    }

    override fun requestSearchData() {
        if (isInitRoot()) {

        }
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()
    }

    private fun requestData(content: String) {
        // The 3 is handed over as the request type; neither callback below branches on the type it
        // receives.
        requestApiString(3, getHttpApi().xybDuihuanYue(content))
    }

    override fun initViewDataString(
        mContext: BaseActivity,
        mFragment: BaseFragment,
        type: Int,
        t: BaseResponse<String>
    ) {
        // Subscribers to UpdateEvent get the chance to reload user info after the exchange.
        EventBusUtil.post(UpdateUserInfoActivity.UpdateEvent())
        showToastCenterText(mContext, "兑换成功")
    }

    override fun initViewDataError(
        mContext: BaseActivity,
        mFragment: BaseFragment,
        type: Int,
        errorInfo: String?
    ) {
        // Error handling is left entirely to BaseFragment.
        super.initViewDataError(mContext, mFragment, type, errorInfo)
    }

    companion object {

        /**
         * Putting type into arguments lets the value survive when the system recreates the
         * fragment.
         */
        fun newInstance(type: Int = 0) =
            XybDuihuanyeFragment().apply {
                this.arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
    }
}
