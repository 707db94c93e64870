/*
 * Loads and shows one prize pool record for the type given to newInstance, which is stored in the
 * arguments bundle, read back in onCreate and sent through httpApi.jiangchi under request code 2.
 * The reply comes back in initViewDataEntity, which shows the content, closes the refresh header
 * and writes the total, the remaining balance and the rule text. A request is made when the view
 * is created, on pull-to-refresh, on retry, and when the fragment becomes visible before its root
 * layout is initialised. Failed requests close the refresh header marked as failed.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.JiangchiInfoBean
import cn.beldarix.baseframe.util.StringUtil

import com.beldarix.helloapp.R

import kotlinx.android.synthetic.main.fragment_xingyun_jiangchi.view.*

import java.text.DecimalFormat

class JiangchiListFragment : BaseFragment() {

    companion object {

        const val TYPE_JIANGCHI_XIANGYATA = 1
        const val TYPE_JIANGCHI_XINGYUN_YIGE = 2
        /**
         * Type 0 is also what the fragment uses when it has no arguments, because the field starts
         * at 0 and getInt returns 0 for a missing key.
         */
        const val TYPE_JIANGCHI_YISHENGSUOAI = 0

        /**
         * @param type 奖池类型，取值见 TYPE_JIANGCHI_*
         */
        fun newInstance(type: Int): JiangchiListFragment {
            val fragment = JiangchiListFragment()
            val bundle = Bundle()
            // This key must match the one read in onCreate.
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    /** 奖池类型，取值见 TYPE_JIANGCHI_* **/
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_xingyun_jiangchi
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            // The guard makes the fragment load only once when it first becomes visible, not every
            // time it is shown again.
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        mContext.initSrlNestScroll(mView.srl, mView.nest_scroll_view, true, false)

        mView.srl.setOnRefreshListener {
            // Pull-to-refresh skips showLoading, so the current content stays on screen while the
            // header spins.
            requestData()
        }
    }


    private fun initData() {
        showLoading()
        requestData()
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    override fun retry() {
        showLoading()
        requestData()
    }


    private fun requestData() {
        // Code 2 must match the branch in initViewDataEntity, which ignores every other code.
        requestApiEntity(2, httpApi.jiangchi(type))
    }

    override fun initViewDataEntity(mContext: BaseActivity, mFragment: BaseFragment, type: Int, t: BaseResponse<BaseDataBean>) {
        when (type) {
            2 -> {
                // The pattern always gives two decimals, for example 12.5 becomes "12.50" and 3
                // becomes "3.00".
                val df = DecimalFormat("0.00")
                showContentView()
                mView.srl.finishLoadmore()
                mView.srl.finishRefresh()
                // If data is null, the texts keep their previous values even though the content
                // view is shown.
                val jiangchiBean: JiangchiInfoBean? = t.data as JiangchiInfoBean?
                jiangchiBean?.let {
                    mView.jiangchizonge.text = "当前奖池总额：${StringUtil.RMBTip}${df.format(it.totalPrice)}"
                    mView.jiangchi_shengyu.text = "奖池剩余：${StringUtil.RMBTip}${df.format(it.currentBalance)}"
                    // A null rule clears the text instead of leaving old content.
                    mView.jiangchi_guize.text = it.rule ?: ""
                }
            }
        }
    }


    override fun initViewDataError(mContext: BaseActivity, mFragment: BaseFragment, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, mFragment, type, errorInfo)
        // Passing false makes the refresh layout end both states as failed rather than successful.
        mView.srl.finishLoadmore(false)
        mView.srl.finishRefresh(false)
    }
}
