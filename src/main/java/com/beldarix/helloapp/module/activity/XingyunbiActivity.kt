/*
 * Shows the user's nebula value from walletInfo above two tab pages, with pull-to-refresh and a
 * link to an explanation screen. onCreate calls initView, which sets up the header, the tabs and
 * the refresh listener, then starts the first request through initData. The request goes out as
 * type 2. The base class hands the response to initViewDataEntity, which routes type 2 to
 * initViewData to fill the balance and close the refresh, or hands a failure to initViewDataError.
 * The same request runs again on pull-to-refresh, on retry, on each resume after the first, and on
 * every UpdateEvent.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.XybChongzhiFragment
import com.beldarix.helloapp.module.fragment.XybDuihuanyeFragment
import com.beldarix.helloapp.module.guide.XieyiActivity
import kotlinx.android.synthetic.main.activity_jiaxiangbi.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XingyunbiActivity : AppBaseActivity() {
    /**
     * Assigned in initViewpager, which initView always calls during onCreate.
     */
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Last nebula value received; stays 0 until the first successful response.
     */
    private var money = 0
    /**
     * onCreate already requests data through initData, so the first onResume skips its request to
     * avoid sending the same call twice.
     */
    private var isFirstResume = true
    private val mList = ArrayList<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_jiaxiangbi
    }
    override fun getEmptyLayout(): View {
        return srl
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }
    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            requestUserInfo()
        }
        isFirstResume = false
    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, XingyunbiActivity::class.java))
        }
    }

    //个人信息修改通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        // Runs on the main thread, so the request starts there, like the other entry points.
        requestUserInfo()
    }
    override fun initView() {
        // A transparent status bar without fitsSystemWindows draws content under the bar, which is
        // why the header is pushed down next.
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()

        // Below KitKat the header gets no top offset.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusHeight, 0, 0)

        biaoti_text.text = "哈罗币"
        fabiao_text.text = "说明"
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.setOnClickListener {
            // isFastClick stops rapid taps from opening the screen more than once.
            if (!mContext.isFastClick()) {
                XieyiActivity.newInstance(mContext, 14, "哈罗币说明")
            }
        }

        // The refresh is ended later by initViewData on success or by initViewDataError on
        // failure.
        srl.setOnRefreshListener {
            requestData()
        }
        initViewpager()
        initData()
    }

    private fun initViewpager() {
        // Clearing first keeps a repeated call from stacking duplicate fragments.
        mList.clear()
        val titles = ArrayList<String>()
        titles.add("充值哈罗币")
        titles.add("兑换余额")

        val mFragment = XybChongzhiFragment.newInstance()
        mList.add(mFragment)
        val mFragmentDuihuan = XybDuihuanyeFragment.newInstance()
        mList.add(mFragmentDuihuan)

        // With two pages and a limit of 2, neither fragment is destroyed when switching tabs.
        viewpager.offscreenPageLimit = mList.size
        // Titles and fragments are matched by index, so both lists must keep the same order.
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        viewpager.adapter = mAdapter
        tab_layout.setupWithViewPager(viewpager)
    }

    private fun initData() {
        // The loading view stays until initViewData calls showContentView or the error path takes
        // over.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {
        showContentView()

        val walletInfo = info.walletInfo
        money = walletInfo.nebula
        yue_text.text = money.toString()
        // Both finishes are called, so whichever gesture triggered the request gets closed.
        srl.finishLoadmore(true)
        srl.finishRefresh(true)
    }

    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        when (type) {
            // Type 2 matches the id passed to requestApiEntity in requestUserInfo; other types are
            // ignored.
            2 -> {
                // Null data skips the update entirely; non-null data must be a PersonInfoBean or
                // the cast throws.
                t.data?.let { initViewData(it as PersonInfoBean) }
            }
        }
    }

    override fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, type, errorInfo)
        // Passing false closes the gesture as failed; the base call handles the error display.
        srl.finishLoadmore(false)
        srl.finishRefresh(false)
    }
    private fun requestUserInfo() {
        requestApiEntity(2, httpApi.userInfo(mContext.getUserID()))
    }
    private fun requestData() {
        // Single entry point shared by the first load, refresh and retry.
        requestUserInfo()
    }
}
