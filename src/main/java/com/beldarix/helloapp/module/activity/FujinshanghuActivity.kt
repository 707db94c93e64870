/*
 * Hosts a nearby-merchant screen: a collapsing header with address, search, cart and banner
 * carousel above a tabbed pager of five category fragments. Loading starts in initView, which runs
 * initData and then requestDongtai, and the same method runs again on pull-to-refresh, retry and
 * location change. requestDongtai makes each tab fragment request its data and rebuilds the banner
 * through initViewTop, which replaces the shared viewPageSlideUtil. The lifecycle methods start
 * and stop that carousel's runnables, and onResume re-checks location permission and refreshes the
 * address label.
 */
package com.beldarix.helloapp.module.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLocationDesc
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.fragment.FujinshanghuTabFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 附近商户
 */
class FujinshanghuActivity : AppBaseActivity() {
    /**
     * Tracks whether the app bar is fully collapsed (false) or not (true); the offset listener
     * flips it only on a state change, so each transition logs once.
     */
    private var isExpand = true//标识是否完全展开
    private var mAdapter: FragmentAdapter? = null
    private var mAdapterType: BaseRecyclerAdapter<KindInfoBean>? = null
    private var viewPageSlideUtil: ViewPageSlideUtil? = null
    /**
     * Holds the five tab fragments, in the same order as the titles and type ids built in
     * initViewPager.
     */
    private val mList = arrayListOf<FujinshanghuTabFragment>()
    private var pageNum = 1
    private var isLastPage = true
    private var mListType: ArrayList<KindInfoBean> = ArrayList()
    /**
     * Backing list for the banner carousel; requestBanner clears and refills it, and initViewTop
     * adds wrap-around copies to it.
     */
    private var mListPhoto: ArrayList<DataInfoBean> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_fujinshanghu
    }

    /**
     * Hands the refresh layout to the base class as this screen's empty-layout view.
     */
    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl) as View
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        // Makes the status bar transparent with light icons and no system-window fitting, so the
        // header draws under it and needs the top margin set below.
        immersionBar!!.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        var statusHeight = 0
        // On API 19 and up the header is pushed down by the status bar height; on older versions
        // the margin stays 0.
        if (Build.VERSION.SDK_INT >= 19) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        viewSetLayoutParamsMarginLinear(findViewById<LinearLayout>(R.id.header_layout), 0, statusHeight, 0, 0)
        initViewPager()
        findViewById<TypeFaceTextView>(R.id.search_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                SearchActivity.newInstance(mContext, "搜索商户", 2, 1)
            }
        }
        val recyclerView = findViewById<SmartRefreshLayout>(R.id.srl)
        val appbarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        // Links the refresh layout with the app bar; the SmartRefreshLayout is passed under the
        // name recyclerView.
        initCoordinatorRecycler(recyclerView, appbarLayout)
        // A pull-to-refresh reloads from the first page, like initData and retry do.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestDongtai(true)
        }
        // Sets up the type grid over mListType; the adapter holds that list, so later changes to
        // mListType are what it shows.
        mAdapterType = initTypeItemRecyclerAdapter(mContext, findViewById<RecyclerView>(R.id.recycler_view_type), mListType)
        // Shows the stored location description; onResume sets it again so a change made in
        // AddressListActivity is shown on return.
        findViewById<TypeFaceTextView>(R.id.address_text).text = getLocationDesc(sharedPreferences(this))
        findViewById<TypeFaceTextView>(R.id.address_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AddressListActivity.newInstance(mContext, true)
            }
        }
        findViewById<FrameLayout>(R.id.car_num_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                WaimaiCarListActivity.newInstance(mContext)
            }
        }
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener({ appBarLayout, verticalOffset ->
            LogUtil.show("=======verticalOffset=====" + verticalOffset + "=======", "offset")
            // Fully collapsed when no scroll range is left: range 300 with offset -300 gives 0,
            // collapsed; offset -120 gives 180, expanded or half collapsed.
            if (appBarLayout!!.totalScrollRange - Math.abs(verticalOffset) <= 0) {
                //完全折叠状态
                if (isExpand) {
                    isExpand = !isExpand
                    LogUtil.show("完全折叠", "expand")
                }
            } else {
                //展开、半折叠状态
                if (!isExpand) {
                    isExpand = !isExpand
                    LogUtil.show("展开", "expand")
                }
            }
        })
        initData()
    }

    private fun initViewPager() {
        // Cleared first so a second call does not add a second set of fragments.
        mList.clear()
        var mTitles = arrayListOf<String>()
        mTitles.add("美食")
        mTitles.add("超市")
        mTitles.add("服装")
        mTitles.add("住宿")
        mTitles.add("其他")
        // Type ids pair with titles by index, so the first tab's fragment gets "20" and the fifth
        // gets "24"; both lists must keep the same length and order.
        val arrTypeId = arrayOf("20", "21", "22", "23", "24")
        for (index in mTitles.indices) {
            val fragment = FujinshanghuTabFragment.newInstance(arrTypeId[index], null)
            mList.add(fragment)
        }

        // A limit equal to the tab count keeps all five fragments alive instead of letting the
        // pager drop distant ones.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, mTitles)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
    }

    private fun initData() {
        requestDongtai(true)
    }

    /**
     * After the base class handles retry, the screen reloads from the first page.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * Builds a single banner from a local drawable; with one item initViewTop adds no wrap-around
     * copies.
     */
    private fun requestBanner() {
        mListPhoto.clear()
        val mData = DataInfoBean()
        mData.imgResourceBase = R.drawable.cj_banner_1
        mListPhoto.add(mData)
        initViewTop(mListPhoto)
    }

    /**
     * 请求动态数据
     */
    private fun requestDongtai(isFirst: Boolean) {
        // A first-page load resets paging to page 1.
        if (isFirst) {
            pageNum = 1
        }

        if (isFirst) {
            // Each tab fragment runs its own request; this method does not wait for them.
            for (it in mList) {
                it.requestData()
            }
            requestBanner()
            // Both refresh and load-more indicators are closed right away, since the requests
            // above are left to the fragments.
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        }
    }

    /**
     * 初始化服务类型
     */
    private fun initTypeItemRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        // Binds each type item: the image comes from url when it is set, otherwise from
        // imgResources, with the name shown below it.
        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_canyin_type, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val mData = list[position]
                    if (mData.url.isNullOrEmpty()) {
                        holder.itemView.findViewById<ImageView>(R.id.canyin_type_img).setImageURL(mData.imgResources)
                    } else {
                        holder.itemView.findViewById<ImageView>(R.id.canyin_type_img).setImageURL(mData.url)
                    }
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.canyin_type_text).text = mData.name
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!FastClickUtil.isFastClick()) {
                    val mData = list[position]
                }
            }
        })
        // Five columns in a vertical grid, so the sixth type starts a second row.
        val manager = GridLayoutManager(baseActivity, 5)
        manager.orientation = RecyclerView.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 turns off the fade when an item is rebound.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * 顶部轮播图效果
     */
    private fun initViewTop(mListBanner: ArrayList<DataInfoBean>): ViewPageSlideUtil {
        // Clears the previous carousel's callbacks before a new ViewPageSlideUtil replaces it,
        // since each refresh runs this again.
        removeAllCallback()
        //设置viewpager的宽度
        val padding = resources.getDimension(R.dimen.dp_16) * 2
        val mWidth = (App.displayW - padding).toInt()
        val mHeight = (mWidth / (4f)).toInt()
        findViewById<FrameLayout>(R.id.viewpager_layout_main_top).viewSetLayoutParamsWh(mWidth, mHeight)
        // With more than one banner, a copy of the last item is put first and a copy of the first
        // item last, so [A,B,C] becomes [C,A,B,C,A].
        if (mListBanner.size > 1) {
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }
        viewPageSlideUtil = ViewPageSlideUtil(mContext, findViewById<ViewPager>(R.id.viewpager_main_top), mListBanner,
                object : ViewPageSlideUtil.AddViewListener {
                    override fun addView(position: Int): View {
                        val layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_banner_shop, null)
                        val mData = mListBanner[position]
                        // Uses the remote photo when present and the local drawable otherwise,
                        // both rounded by 6dp and sized to the banner.
                        if (!mData.photo.isNullOrEmpty()) {
                            layoutView.findViewById<ImageView>(R.id.image_banner).setImageURLRound(mData.photo, StringUtil.dp2px(6f), true, mWidth, mHeight)
                        } else {
                            layoutView.findViewById<ImageView>(R.id.image_banner).setImageURLRound(mData.imgResourceBase, StringUtil.dp2px(6f), true, mWidth, mHeight)
                        }
                        layoutView.findViewById<ImageView>(R.id.image_banner).setOnClickListener {
                            if (mContext.isFastClick()) {

                            }
                        }
                        return layoutView
                    }

                    // Builds one indicator line of 10dp by 1dp with a 4dp left margin; only the
                    // current index is marked selected, and the selector background shows that
                    // state.
                    override fun initPointParams(index: Int, lastPosition: Int): ImageView {
                        val pointImage = ImageView(mContext)
                        pointImage.setBackgroundResource(R.drawable.shape_point_selector_line)
                        val params: LinearLayout.LayoutParams
                        if (index == lastPosition) {
                            params = LinearLayout.LayoutParams(StringUtil.dp2px(10f), StringUtil.dp2px(1f))
                        } else {
                            params = LinearLayout.LayoutParams(StringUtil.dp2px(10f), StringUtil.dp2px(1f))
                        }
                        pointImage.isSelected = index == lastPosition
                        params.leftMargin = StringUtil.dp2px(4f)
                        pointImage.layoutParams = params
                        return pointImage
                    }

                    // Selected and unselected indicators keep the same 10dp by 1dp size, so only
                    // the selector drawable shows the difference.
                    override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {
                        if (isSelect) {
                            params.width = StringUtil.dp2px(10f)
                            params.height = StringUtil.dp2px(1f)
                        } else {
                            params.width = StringUtil.dp2px(10f)
                            params.height = StringUtil.dp2px(1f)
                        }
                        return params
                    }
                },
                findViewById<LinearLayout>(R.id.point_layout_main_top))
        // Hands the pager adapter from ViewPageSlideUtil to the banner pager, then builds the
        // indicators.
        viewPageSlideUtil!!.SlideViewPagerAdapter().also {
            findViewById<ViewPager>(R.id.viewpager_main_top).adapter = it
        }
        viewPageSlideUtil!!.setPoint()
        return viewPageSlideUtil!!
    }

    /**
     * These three helpers do nothing until initViewTop has created viewPageSlideUtil, then pass
     * the call on to it.
     */
    private fun removeAllCallback() {
        if (viewPageSlideUtil == null) {
            return
        }
        viewPageSlideUtil!!.removeAllCallback()
    }

    private fun removeRunnable() {
        if (viewPageSlideUtil == null) {
            return
        }
        viewPageSlideUtil!!.removeRunnable()
    }

    private fun removeAndPostRunnable() {
        if (viewPageSlideUtil == null) {
            return
        }
        viewPageSlideUtil!!.removeAndPostRunnable()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so granting location in system settings is noticed on return.
        initPermission()
        // Restarts the carousel runnable that onPause removed.
        removeAndPostRunnable()
        findViewById<TypeFaceTextView>(R.id.address_text).text = getLocationDesc(sharedPreferences(this))
    }

    /**
     * Runs on the main thread, so it can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainActivity.RefreshLocation) {
        // An empty description is ignored; otherwise the label changes and the whole screen
        // reloads from the first page.
        if (event.addressDesc.isNotEmpty()) {
            findViewById<TypeFaceTextView>(R.id.address_text).text = event.addressDesc
            requestDongtai(true)
        }
    }

    /**
     * Shows the prompt only when both coarse and fine location are denied; having either one
     * counts as granted.
     */
    private fun initPermission() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // A dialog with this tag already showing means the prompt is up, so no second copy is
            // stacked on repeated resumes.
            if (supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name) != null) {
                return
            }
            val mDialog = AppTipDialogFragment.newInstance("需要访问 \"位置信息权限\", 请到 \"应用信息 -> 权限\" 中设置！", true, false, "去打开", "取消")
            mDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // Confirming requests both location permissions; a grant posts
                    // RefreshLocation, and any denial opens the permission dialog with the same
                    // message.
                    StringUtil.requestPermissions(mContext, object : BasePermission {
                        override fun grantPermission(name: String) {
                            EventBus.getDefault().post(MainActivity.RefreshLocation())
                        }

                        override fun deniedAskPermission(name: String) {
                            mContext.showPermissionDialog("需要访问 \"位置信息权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                        }

                        override fun deniedNoAskPermission(name: String) {
                            mContext.showPermissionDialog("需要访问 \"位置信息权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                        }
                    }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
            mDialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        } else {
            // With permission granted but a stored latitude of 0.0, a RefreshLocation event is
            // posted.
            if (getLatitude(sharedPreferences(mContext)) == 0.0) {
                EventBus.getDefault().post(MainActivity.RefreshLocation())
            }
        }
    }

    /**
     * Shows a notice dialog whose confirm button closes this activity.
     */
    private fun openTipDialog() {
        val mDialog = AppTipDialogFragment.newInstance("暂未开放，敬请期待\n预计20天", true,
                false, "知道了", "取消", R.color.main_color, R.color.black, true)
        mDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                super.onConfirmClick()
                finish()
            }
        }
        mDialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Removes the carousel runnable while the screen is not visible; onResume posts it again.
     */
    override fun onPause() {
        super.onPause()
        removeRunnable()
    }

    /**
     * Drops all carousel callbacks when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeAllCallback()
    }

    companion object {
        /**
         * Starts this screen from the given context with no extras.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, FujinshanghuActivity::class.java))
        }
    }
}
