/*
 * Shows the signed-in user's profile screen. It has a collapsing header with the avatar, name,
 * level, counts and personal details, a side drawer that hosts MineDrawerFragment, and three
 * tabbed VodListMineFragment video lists. The root layout and its data are built lazily:
 * onCreateView builds them only if the fragment is already visible, and otherwise
 * setUserVisibleHint or dealData does it later, while isInitRoot guards every step that needs the
 * built views. requestData either resets the header to an empty logged-out state or fetches user
 * info through HttpClient, caches many fields in shared preferences and then fills the header
 * through initViewData. Pull-to-refresh and the profile-update event both reload the header and
 * every tab list.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.ViewUtil
import cn.beldarix.baseframe.util.getMinShopId
import cn.beldarix.baseframe.util.getMinShopIdStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setMinShopId
import cn.beldarix.baseframe.util.setMinShopIdStatus
import cn.beldarix.baseframe.util.setShopId
import cn.beldarix.baseframe.util.setShopIdStatus
import cn.beldarix.baseframe.util.setTuiguangQuanx
import cn.beldarix.baseframe.util.setUserYue
import cn.beldarix.baseframe.util.setVipStatus
import cn.beldarix.baseframe.util.setVodShenheStatus
import cn.beldarix.baseframe.util.setVodShenheXgd
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.CareFansListActivity
import com.beldarix.helloapp.module.activity.DengjiInfoActivity
import com.beldarix.helloapp.module.activity.OperateVodListActivity
import com.beldarix.helloapp.module.activity.ShopGoodListActivity
import com.beldarix.helloapp.module.activity.UpdateUserInfoActivity
import com.beldarix.helloapp.module.activity.XiaodShenqingActivity
import com.beldarix.helloapp.module.activity.XiaodianRuzhuActivity
import com.beldarix.helloapp.util.AppUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_mine.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class MineFragment : BaseFragment() {

    /**
     * Assigned in initViewpager, so setPageTitle called before the view pager exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Read back from the "type" argument in onCreate and defaults to 0 when no arguments are set.
     */
    private var type: Int = 0
    /**
     * Drawer content fragment, whose refreshData runs after each successful user-info load.
     */
    private lateinit var mFragment: MineDrawerFragment
    /**
     * Tracks the last known collapse state so that the offset listener logs only on a change, not
     * on every scroll pixel.
     */
    private var isExpand = true
    /**
     * Holds the three tab fragments; it is cleared and refilled by initViewpager and iterated to
     * refresh every list together.
     */
    private val mList = ArrayList<VodListMineFragment>()
    /**
     * Reset to 1 whenever requestData is called with isFirst true.
     */
    private var pageNum = 1
    private var isLastPage = true


    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            type = args.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Lowers the header's maximum drag rate to 1.0 while autoRefresh(0) starts a refresh with no
     * delay, then restores 2.5 for manual pulls. It does nothing when the root is not built or
     * refreshing is disabled.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (mView.srl.isEnableRefresh) {
                mView.srl.setHeaderMaxDragRate(1.0f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    /**
     * Lazy-load path for a pager-hosted fragment: once the view exists and the page becomes
     * visible, it builds the root and loads data a single time, because isInitRoot blocks repeats.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.show("=====onActivityCreated==", "mineFragment")
    }

    /**
     * Builds the root immediately only when the fragment is already visible at creation; otherwise
     * the work is left to setUserVisibleHint or dealData.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //判断是当前Fragment否为用户可见
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    /**
     * Runs on the main thread so the drawer can be closed directly; it is ignored until the root
     * layout exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MineDrawerFragment.CloseDrawerEvent) {
        if (isInitRoot()) {
            mView.draw_layout.closeDrawer(mView.navigation_view)
        }
    }

    /**
     * After the profile is edited, it reloads the header and all three video lists, just as a
     * pull-to-refresh does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (isInitRoot()) {
            requestData(true)
            //刷新视频列表
            for (fragment in mList) {
                fragment.requestData(true)
            }

        }
    }

    override fun initView(mView: View) {
        // Gives the settings button a top margin equal to the status bar height; below API 19 the
        // margin is 0.
        val statusBarH = if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        mView.setting_imgbtn.viewSetLayoutParamsMarginFrame(0, statusBarH, 0, 0)
        mView.appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            LogUtil.show("=======verticalOffset=====$verticalOffset=======", "offset")
            // Fully collapsed when the remaining range is zero. For example, a range of 300 with
            // an offset of -300 gives 0, so the header is collapsed, while an offset of -120 gives
            // 180, so it counts as expanded.
            if (appBarLayout.totalScrollRange - Math.abs(verticalOffset) <= 0) {
                if (isExpand) {
                    isExpand = false
                    LogUtil.show("完全折叠", "expand")
                }
            } else {
                if (!isExpand) {
                    isExpand = true
                    LogUtil.show("展开", "expand")
                }
            }
        }
        ViewUtil.initCoordinatorRecycler(mView.srl, mView.appBarLayout, true, false)
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
                //刷新视频列表
                for (fragment in mList) {
                    fragment.requestData(true)
                }

            }

        })

        mView.update_info_text.text = "编辑资料"
        mView.update_info_text.visibility = View.GONE
        mView.update_info_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wd_bjzl, 0, 0, 0)
        mView.name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wd_bjzl, 0)
        // The drawer is two thirds of the display width (1080 px gives 720), and -1 is the
        // MATCH_PARENT value for height.
        mView.navigation_view.viewSetLayoutParamsWh(App.displayW * 2 / 3, -1)
        mFragment = MineDrawerFragment.newInstance()
        // commitNow attaches the drawer fragment synchronously, so mFragment is in place before a
        // later load calls refreshData on it.
        childFragmentManager.beginTransaction()
            .replace(R.id.navigation_contentFrame, mFragment, MineDrawerFragment::class.java.name)
            .commitNowAllowingStateLoss()
        mView.care_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The fast-click guard stops a double tap from opening two list screens; 0 here
                // and 1 in the fans handler select which list is shown.
                if (!mContext.isFastClick()) {
                    CareFansListActivity.newInstance(mContext, 0, mContext.getUserID())
                }

            }

        })
        mView.fans_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mContext.isFastClick()) {
                    CareFansListActivity.newInstance(mContext, 1, mContext.getUserID())
                }
            }

        })
        mView.dianzan_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!mContext.isFastClick()) {
                    // Opens the operated-video list with mode 2; it is not gated on login, unlike
                    // the shop and more-menu handlers.
                    OperateVodListActivity.newInstance(mContext, 2)
                }
            }

        })
        //侧边菜单对象功能
        mView.setting_imgbtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mContext.isFastClick()) {
                    mView.draw_layout.openDrawer(mView.navigation_view)
                }
            }
        })
        //更新用户信息
        mView.header_icon_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mContext.isFastClick()) {
                    UpdateUserInfoActivity.newInstance(mContext)
                }
            }
        })
        //更新用户信息
        mView.name_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mContext.isFastClick()) {
                    //更新用户信息
                    UpdateUserInfoActivity.newInstance(mContext)
                }
            }
        })
        // Both views start hidden, so the shop entry below is reachable only if something else
        // shows it.
        mView.zhanshiqita_layout.visibility = View.GONE
        mView.xiaodian_text.visibility = View.GONE
        //小店状态
        mView.xiaodian_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mContext.isFastClick()) {
                    // Continues only when isNoLoginToLogin returns true; the same gate is used for
                    // the more menu and the level details.
                    if (mContext.isNoLoginToLogin()) {
                        val minShopId = getMinShopId(mContext.sharedPreferences())
                        if (minShopId == 0) {
                            XiaodShenqingActivity.newInstance(mContext)
                        } else {
                            val status = getMinShopIdStatus(mContext.sharedPreferences())
                            when (status) {
                                0 -> {
                                    showToastCenterText(mContext, "审核中\n请耐心等待")
                                }
                                1 -> {
                                    //查看小店
                                    ShopGoodListActivity.newInstance(mContext, minShopId, mContext.getUserID(), true)
                                }
                                3 -> {
                                    //入住小店
                                    XiaodianRuzhuActivity.newInstance(mContext)
                                }
                                else -> {
                                    XiaodShenqingActivity.newInstance(mContext)
                                }

                            }
                        }
                    }

                }
            }

        })
        mView.mine_more_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mContext.isFastClick()) {
                    if (mContext.isNoLoginToLogin()) {
                        MineListMoreDialogFragment.newInstance()
                            .show(childFragmentManager, MineListMoreDialogFragment::class.java.name)
                    }
                }
            }

        })
        initViewpager()
    }


    /**
     * Delegates to the adapter and so requires initViewpager to have run first.
     */
    fun setPageTitle(position: Int, title: String) {
        mAdapter.setPageTitle(position, title)
    }

    /**
     * Rebuilds all three tabs with a fresh adapter and placeholder titles of "0". The first
     * argument, 0, 4 or 5, selects each list's kind, and the user id ties every list to the
     * current user.
     */
    private fun initViewpager() {
        mList.clear()
        //假数据
        val titleArray = ArrayList<String>()
        titleArray.add("作品 0")
        titleArray.add("收藏 0")
        titleArray.add("点赞 0")
        mList.add(VodListMineFragment.newInstance(0, mContext.getUserID(), 0, false, 0, 0, 0, 0, true))
        mList.add(VodListMineFragment.newInstance(4, mContext.getUserID(), 0, false, 0, 0, 0, 0, true))
        mList.add(VodListMineFragment.newInstance(5, mContext.getUserID(), 0, false, 0, 0, 0, 0, true))
        // Keeps all three pages alive, so the refresh loops reach fragments that are not on
        // screen.
        mView.viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, titleArray)
        mView.viewpager.adapter = mAdapter
        mView.tab_layout.setupWithViewPager(mView.viewpager)
    }

    private fun initData() {
        requestData(true)
    }

    /**
     * Resets the header when the user has signed out while away; initViewDataNoLogin itself
     * returns without change for a logged-in user.
     */
    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            initViewDataNoLogin()
        }
    }

    /**
     * Only pauses the calling thread for 500 ms; it loads nothing itself.
     */
    override fun getData() {
        Thread.sleep(500)
    }

    /**
     * Builds the root only if it is not built yet and the host activity is neither finishing nor
     * destroyed, so views of a dying activity are never touched.
     */
    override fun dealData() {
        //    实现数据刷新完成后的操作
        if (!isInitRoot()) {
            if (activity != null && !mContext.isFinishing && !mContext.isDestroyed) {
                initRootLayout()
                initData()
            }
        }
    }

    /**
     * Retries from the first page, which resets pageNum.
     */
    override fun retry() {
        requestData(true)
    }

    /**
     * Marks refresh and load-more as successful, refreshes the drawer, then fills the header, with
     * fallbacks for empty fields: the default avatar, the app name plus "用户" for the nickname,
     * "暂无简介" for the sign, and "未知" for the birthday and address.
     */
    private fun initViewData(data: PersonInfoBean) {
        mView.srl.finishRefresh(true)
        mView.srl.finishLoadmore(true)
        mFragment.refreshData()
        if (data.headIcon.isNullOrEmpty()) {
            mView.header_icon_img.setCircleImageUrl(R.drawable.morentouxiang)
        } else {
            mView.header_icon_img.setCircleImageUrl(data.headIcon)
        }
        mView.dengji_tip_text.text = "${data.level}级"
        // The listener is set again on every load, which replaces the previous one rather than
        // adding a second.
        mView.dengji_tip_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                if (mContext.isNoLoginToLogin()) {
                    //等级详情
                    DengjiInfoActivity.newInstance(mContext, mContext.getUserID())
                }
            }

        }
        mView.name_text.text = if (data.nickname.isNullOrEmpty()) getString(R.string.app_name) + "用户" else data.nickname
        mView.id_text.text = "哈罗短视频号：${data.username}"
        //vip
        mView.name_text.setTextColor(AppUtils.getVipColor(mContext, data.vipStatus, R.color.white))
        if (data.vipStatus != 0) {
            mView.name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                AppUtils.getVipTipImg(mContext, data.vipStatus), 0)
        } else {
            mView.name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        mView.fans_num.text = data.fansNum
        mView.care_num.text = data.caresNum
        mView.zan_num.text = data.praiseNum
        mView.sign_text.text = if (data.sign.isNullOrEmpty()) "暂无简介" else data.sign
        // Selected for any sex other than 0, letting the view's selected state tell the two apart.
        mView.age_text.isSelected = data.sex != 0
        mView.age_text.text = "${data.age}岁"
        val birthday = data.birthday
        if (birthday.isNullOrEmpty()) {
            mView.birthday_text.text = "未知"
        } else {
            mView.birthday_text.text = StringUtil.toTimeBirthday(birthday)
        }
        mView.address_text.text = if (data.address.isNullOrEmpty()) "未知" else data.address
    }

    /**
     * Acts only when no user is logged in: it stops the refresh indicators, clears the text
     * fields, sets the counts to "0" and rebuilds the tab lists.
     */
    private fun initViewDataNoLogin() {
        if (!mContext.isLoginOnly()) {
            mView.srl.finishRefresh(true)
            mView.srl.finishLoadmore(true)
            mView.header_icon_img.setCircleImageUrl(R.drawable.morentouxiang)
            mView.name_text.text = ""
            mView.dengji_tip_text.text = ""
            mView.name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            mView.fans_num.text = "0"
            mView.care_num.text = "0"
            mView.zan_num.text = "0"
            mView.sign_text.text = ""
            mView.age_text.isSelected = false
            mView.age_text.text = ""
            mView.birthday_text.text = ""
            mView.address_text.text = ""
            initViewpager()
        }
    }

    /**
     * Without a login it falls back to the cleared header instead of making a request.
     */
    private fun requestData(isFirst: Boolean) {
        if (!mContext.isLoginOnly()) {
            initViewDataNoLogin()
        } else {
            if (isFirst) {
                pageNum = 1

            }


            // The subscription is registered with mContext.addSub(), and results arrive on the
            // main thread, so next and error can update the views directly.
            mContext.addSub().add(
                HttpClient.create()
                    .userInfo(mContext.getUserID())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                        override fun next(t: BaseResponse<PersonInfoBean>) {
                            showContentView()
                            val data = t.data
                            if (data != null) {
                                // Caches the profile in the context and in shared preferences
                                // before drawing; the shop click handler later reads the min shop
                                // id and status stored here.
                                mContext.setUserName(if (data.nickname.isNullOrEmpty()) getString(R.string.app_name) + "用户" else data.nickname)
                                mContext.setUserNumber(data.username ?: "")
                                mContext.setUserUrl(data.headIcon ?: "")
                                mContext.sharedPreferences().setVipStatus(data.vipStatus)
                                mContext.sharedPreferences().setVodShenheStatus(data.isCanVerify)
                                mContext.sharedPreferences().setVodShenheXgd(data.walletInfo.starlight)
                                // The balance is stored as a float, converted from balanceX.
                                mContext.sharedPreferences().setUserYue(data.walletInfo.balanceX.toFloat())
                                mContext.sharedPreferences().setTuiguangQuanx(data.isAuthentication)
                                mContext.sharedPreferences().setShopId(data.shopInfo.id)
                                mContext.sharedPreferences().setShopIdStatus(data.shopInfo.isAuthentication)
                                mContext.sharedPreferences().setMinShopId(data.minShopInfo.id)
                                mContext.sharedPreferences().setMinShopIdStatus(data.minShopInfo.isAuthentication)
                                initViewData(data)
                            }

                        }

                        // Ends the refresh and load-more as failed, so the indicators stop instead
                        // of spinning after an error.
                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            mView.srl.finishRefresh(false)
                            mView.srl.finishLoadmore(false)
                        }


                    }
                    ))
        }
    }

    companion object {

        /**
         * Stores type in the arguments bundle, which onCreate reads back; the default of 0 matches
         * the field's default value.
         */
        fun newInstance(type: Int = 0): MineFragment {

            val args = Bundle()
            args.putInt("type", type)
            val fragment = MineFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
