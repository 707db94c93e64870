/*
 * Shows a two-column grid of short videos, either for the user's city or, when created with
 * isSearchVod, for a keyword search. requestData fetches pages through HttpClient into mList, and
 * the adapter built by initMainRecyclerAdapter draws that same list; pull-to-refresh asks for page
 * 1 and load-more asks for the next page. The root layout is built lazily by whichever comes
 * first: onCreateView, setUserVisibleHint or dealData, and each then runs initData. EventBus
 * handlers keep mList in step with likes, follows, comment counts, deletions and paging done
 * elsewhere. Most of these handlers accept an event only when its type string equals this
 * adapter's hashCode. The city picker writes the chosen city to preferences and then triggers a
 * reload.
 */
package com.beldarix.helloapp.module.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.ExecutorObj
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.CommentEvent
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getCityChoose
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setCityChoose
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.UserInfoActivity
import com.beldarix.helloapp.module.chat.VideoPlayFragmentActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.util.AppUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class CitySameFragment : BaseFragment() {

    /**
     * Chooses keyword search through searchVod instead of the city list, and hides the city title
     * bar; read from the arguments in onCreate.
     */
    private var isSearchVod = false

    companion object {
        /**
         * The flag goes into the arguments Bundle so it is still there when the fragment is
         * recreated; the default false gives the city-list mode.
         */
        fun newInstance(isSearchVod: Boolean = false) = CitySameFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isSearchVod", isSearchVod)
            }
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isSearchVod = it.getBoolean("isSearchVod")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_city_same
    }

    /**
     * Only acts when the root exists and refresh is enabled. While the content is hidden behind a
     * loading, empty or error state it reloads page 1 directly. Otherwise it scrolls to the top
     * and fires an immediate autoRefresh, whose refresh listener calls requestData(true).
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                if (isHideContent()) {
                    showLoading()
                    requestData(true)
                } else {
                    mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                            .smoothScrollToPosition(0)
                    // The header drag rate is lowered to 1 only around the autoRefresh call and is
                    // set back to 2.5 afterwards for manual pulls.
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).
                            setHeaderMaxDragRate(1f)
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).
                            autoRefresh(0)
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).
                            setHeaderMaxDragRate(2.5f)
                }
            }
        }
    }

    /**
     * Carries paging state plus items loaded outside this fragment; the defaults are page 1, last
     * page, and an empty list.
     */
    class SmallVodEvent {
        var pageNum = 1
        var isLastPage = true
        var listVodSmall = arrayListOf<DataInfoBean>()
    }

    /**
     * Appends the items without clearing and adopts the sender's pageNum and isLastPage, so the
     * next load-more continues from where the sender stopped. Unlike the other handlers, it does
     * no adapter-hash check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SmallVodEvent) {
        pageNum = event.pageNum
        isLastPage = event.isLastPage
        mList.addAll(event.listVodSmall)
        mAdapter.notifyDataSetChanged()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).
                setEnableLoadmore(!isLastPage)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: CommentEvent) {
        if (isInitRoot()) {
            if (isUserVisible()) {
                // The adapter's hashCode is the event type that the cells pass to putStrMultiAte
                // for @mentions, so only a tap on a mention in this grid opens that user's
                // profile.
                if (event.getEventType() == "${mAdapter.hashCode()}") {
                    UserInfoActivity.newInstance(
                            mContext, event.getObjectId())
                }
            }
        }
    }

    /**
     * Applies a change made elsewhere to the matching bean. Type 1 updates the like state and
     * count by item id, type 2 updates the follow state by user id, type 3 updates the comment
     * count by item id, and type 4 removes the item by id. The hash check ties events to this
     * adapter, the same key given to VideoPlayFragmentActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot()) {
            if (event.getEventType() == "${mAdapter.hashCode()}") {
                when (event.getOperateType()) {
                    1 -> {
                        for (i in 0 until mList.size) {
                            val p = mList[i]
                            if (p.getId() == event.getOperateId()) {
                                p.setIsPraise(event.getResultBean().getResult())
                                p.setPraiseNum(event.getResultBean().getNo())
                                // A row is redrawn with notifyItemChanged only when
                                // AppManager.isForeground reports false for this activity's class;
                                // otherwise the bean is updated now and the row shows the change
                                // when it is next bound.
                                if (!AppManager.isForeground(
                                                mContext,
                                                mContext.javaClass.name
                                        )
                                ) {
                                    mAdapter.notifyItemChanged(i)
                                }
                                break
                            }
                        }
                    }
                    2 -> {
                        for (i in 0 until mList.size) {
                            val p = mList[i]
                            // Matches by the author's user id, and the break stops after the first
                            // match, so only the first item by that author gets the new follow
                            // state.
                            if (p.getUserInfo().getUserId() == event.getOperateId()) {
                                p.getUserInfo().setIsCare(event.getResultBean().getResult())
                                p.setIsCare(event.getResultBean().getResult())
                                if (!AppManager.isForeground(
                                                mContext,
                                                mContext.javaClass.name
                                        )
                                ) {
                                    mAdapter.notifyItemChanged(i)
                                }
                                break
                            }
                        }
                    }
                    3 -> {
                        for (i in 0 until mList.size) {
                            val p = mList[i]
                            if (p.getId() == event.getOperateId()) {
                                p.setCommentNum(event.getResultBean().getNo())
                                if (!AppManager.isForeground(
                                                mContext,
                                                mContext.javaClass.name
                                        )
                                ) {
                                    mAdapter.notifyItemChanged(i)
                                }
                                break
                            }
                        }
                    }
                    4 -> {
                        // Scans from the end, so with the break only the last item with that id is
                        // removed. The whole grid is then redrawn, and the no-data view is shown
                        // if nothing is left.
                        for (i in mList.size - 1 downTo 0) {
                            val p = mList[i]
                            if (p.getId() == event.getOperateId()) {
                                mList.removeAt(i)
                                mAdapter.notifyDataSetChanged()
                                if (mList.isEmpty()) {
                                    setNoDataView()
                                }
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazy start: the first time the fragment becomes visible after its view exists, it builds the
     * root and loads. On later visits, an empty city label posts RefreshLocation, which
     * eventInfo(RefreshLocation) here also handles.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            } else {
                if (mView.findViewById<TypeFaceTextView>(R.id.city_text).text == null
                        || (mView.findViewById<TypeFaceTextView>(R.id.city_text)
                                .text?.length == 0)) {
                    EventBusUtil.post(MainActivity.RefreshLocation())
                }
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
        // The root is built at once only if the fragment is already visible; otherwise
        // setUserVisibleHint or dealData builds it later.
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return  mView
    }

    /**
     * Sets up the city label, title bar, picker data and refresh listeners. The adapter is
     * assigned here, and the event handlers use its hashCode as their key.
     */
    override fun initView(mView: View) {
        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)
        // A city chosen in the picker takes priority over the located city stored in preferences.
        var city = if (getCityChoose(sharedPreferences(mContext)).isEmpty()) {
            getCity(sharedPreferences(mContext))
        } else {
            getCityChoose(sharedPreferences(mContext))
        }
        // Gets the full stored name before the trailing 市 is stripped, because initAddressOption
        // compares it with the picker's own city names.
        initAddressOption(city)
        if (city.endsWith("市")) {
            // Strips one trailing 市 for display and for the vodList request; a name of the form X市
            // becomes X.
            city = city.substring(0, city.length - 1)
        }
        // Before KitKat the title bar gets no top margin; from KitKat on, the margin equals the
        // status bar height.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        mView.findViewById<LinearLayout>(R.id.vod_title_layout).
                visibility = if (isSearchVod) {
            View.GONE
        } else {
            View.VISIBLE
        }
        viewSetLayoutParamsMarginLinear(
                mView.findViewById(R.id.vod_title_layout), 0, statusHeight, 0, 0)
        mView.findViewById<TypeFaceTextView>(R.id.city_text).text = city
        // With no known city there is nothing to request, so a location refresh is asked for right
        // away.
        if (mView.findViewById<TypeFaceTextView>(R.id.city_text).text == null
                || (mView.findViewById<TypeFaceTextView>(R.id.city_text)
                        .text.length == 0)) {
            EventBusUtil.post(MainActivity.RefreshLocation())
        }
        mView.findViewById<LinearLayout>(R.id.qiehuan_text).
                setOnClickListener {
            if (!mContext.isFastClick()) {
                showChoose()
            }
        }
        mAdapter = initMainRecyclerAdapter(
                mContext, mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).
                setOnRefreshListener {
            // Refresh always restarts at page 1, and load-more continues from pageNum.
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).
                setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * Reloads page 1 for a new keyword. The full loading state is shown only when the list is
     * empty; otherwise a lighter loading indicator is shown if the fragment is visible.
     */
    override fun requestSearchData() {
        if (isInitRoot()) {
            if (mList.isEmpty()) {
                showLoading()
            } else if (isUserVisible()) {
                setLoading(true)
            }
            requestData(true)
        }
    }

    private fun initData() {
        // In search mode nothing is loaded here; the first load waits for requestSearchData.
        if (!isSearchVod) {
            showLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the fragment with an empty city label asks for a location refresh again.
        if (isInitRoot()) {
            if (mView.findViewById<TypeFaceTextView>(R.id.city_text).text == null
                    || (mView.findViewById<TypeFaceTextView>(R.id.city_text)
                            .text?.length == 0)) {
                EventBusUtil.post(MainActivity.RefreshLocation())
            }
        }
    }

    override fun getData() {
        // Blocks the calling thread for 500 ms and loads nothing itself.
        Thread.sleep(500)
    }

    override fun dealData() {
        // Fallback root build, done only if no earlier path built it and the hosting activity is
        // still attached and is neither finishing nor destroyed.
        if (!isInitRoot()) {
            activity?.let {
                if (!mContext.isFinishing && !mContext.isDestroyed) {
                    initRootLayout()
                    initData()
                }
            }
        }
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * The one backing list, passed by reference to the adapter and to VideoPlayFragmentActivity,
     * so every change here must be followed by an adapter notify.
     */
    private val mList = arrayListOf<DataInfoBean>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainActivity.RefreshLocation) {
        if (isInitRoot()) {
            // Recomputes the city exactly as initView does and realigns the picker indices.
            var city = if (getCityChoose(sharedPreferences(mContext)).isEmpty()) {
                getCity(sharedPreferences(mContext))
            } else {
                getCityChoose(sharedPreferences(mContext))
            }
            initAddressOption(city)
            if (city.endsWith("市")) {
                city = city.substring(0, city.length - 1)
            }
            // Reloads only when the shown city actually changes, so repeated RefreshLocation posts
            // for the same city trigger no new requests.
            if (mView.findViewById<TypeFaceTextView>(R.id.city_text).text.toString() != city) {
                mView.findViewById<TypeFaceTextView>(R.id.city_text).text = city
                requestData(true)
            }
        }
    }

    /**
     * The next page to request. It is reset to 1 for a first load and incremented after each
     * successful page: a refresh asks for page 1 and leaves 2, and the next load-more asks for 2
     * and leaves 3.
     */
    var pageNum = 1
    /**
     * Controls whether load-more is enabled and whether the bottom footer view is attached.
     */
    var isLastPage = true

    /**
     * Fetches one page, by keyword in search mode or by the displayed city otherwise. isFirst
     * resets paging and replaces the list; otherwise the page is appended. Both success paths
     * finish the refresh and load-more indicators before looking at the data.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        if (isSearchVod) {
            mContext.addSub().add(
                    HttpClient.create().searchVod(getKeyWord(), pageNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(
                                    mContext, this
                            ) {
                                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                                    showContentView()
                                    setLoading(false)
                                    mView.findViewById<SmartRefreshLayout>(R.id.srl).
                                            finishLoadmore()
                                    mView.findViewById<SmartRefreshLayout>(R.id.srl).
                                            finishRefresh()
                                    // A response with null data still ends the indicators but
                                    // leaves the list and paging unchanged.
                                    t.data?.let {
                                        pageNum++
                                        isLastPage = it.isIsLastPage
                                        mView.findViewById<SmartRefreshLayout>(R.id.srl).
                                                setEnableLoadmore(!isLastPage)
                                        if (isFirst) {
                                            mList.clear()
                                        }
                                        // start is taken after any clear, so an append is reported
                                        // as an inserted range: with 20 items and a page of 10,
                                        // positions 20 to 29 are inserted.
                                        val start = mList.size
                                        mList.addAll(it.getList())
                                        if (isFirst) {
                                            mAdapter.notifyDataSetChanged()
                                        } else {
                                            if (it.getList() != null) {
                                                mAdapter.notifyItemRangeInserted(start, it.getList().size)
                                            }
                                        }
                                        if (mList.isEmpty()) {
                                            setNoDataView()
                                        }
                                        // The same footer view from getMViewBottom is attached on
                                        // the last page and detached otherwise, so the footer
                                        // follows isLastPage.
                                        if (isLastPage) {
                                            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                                                    .addFooterView(getMViewBottom())
                                        } else {
                                            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                                                    .removeFooterView(getMViewBottom())
                                        }
                                    }
                                }

                                // After the base handling, both indicators are finished with false
                                // to mark the request as failed.
                                override fun error(errorInfo: String?) {
                                    super.error(errorInfo)
                                    mView.findViewById<SmartRefreshLayout>(R.id.srl).
                                            finishLoadmore(false)
                                    mView.findViewById<SmartRefreshLayout>(R.id.srl).
                                            finishRefresh(false)
                                }
                            })
            )
        } else {
            // Without a city it shows the no-data view instead of requesting. If either coarse or
            // fine location permission is missing, a dialog offers to open this app's settings
            // page.
            if (mView.findViewById<TypeFaceTextView>(R.id.city_text).text == null
                    || (mView.findViewById<TypeFaceTextView>(R.id.city_text)
                            .text?.length == 0)) {
                setNoDataView()
                if (ActivityCompat.checkSelfPermission(
                                mContext, Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                                mContext, Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                ) {
                    AppTipDialogFragment.newInstance(
                            "需要访问 \"手机位置权限\", 请到 \"应用信息 -> 权限\" 中设置！",
                            true, true, "去设置", "暂不设置")
                            .apply {
                                setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick() {
                                        val intent = Intent()
                                        // The package: URI opens this app's details screen;
                                        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out
                                        // of the back stack and the recents list.
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                                        intent.data = Uri.parse("package:" + mContext.packageName)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                        mContext.startActivity(intent)
                                        mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
                                    }
                                })
                            }.show(mContext.supportFragmentManager,
                                    AppTipDialogFragment::class.java.name)
                }
            } else {
                // Sends the displayed city, with its trailing 市 already stripped, along with the
                // current page.
                mContext.addSub().add(
                        HttpClient.create().vodList(pageNum,
                            mView.findViewById<TypeFaceTextView>(R.id.city_text).text.toString())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(
                                        mContext, this
                                ) {
                                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                                        showContentView()
                                        mView.findViewById<SmartRefreshLayout>(R.id.srl).
                                                finishLoadmore()
                                        mView.findViewById<SmartRefreshLayout>(R.id.srl).
                                                finishRefresh()
                                        t.data?.let {
                                            pageNum++
                                            isLastPage = it.isIsLastPage
                                            mView.findViewById<SmartRefreshLayout>(R.id.srl).
                                                    setEnableLoadmore(!isLastPage)
                                            if (isFirst) {
                                                mList.clear()
                                            }
                                            val start = mList.size
                                            mList.addAll(it.getList())
                                            if (isFirst) {
                                                mAdapter.notifyDataSetChanged()
                                            } else {
                                                if (it.getList() != null) {
                                                    mAdapter.notifyItemRangeInserted(start, it.getList().size)
                                                }
                                            }
                                            if (mList.isEmpty()) {
                                                setNoDataView()
                                            }
                                            if (isLastPage) {
                                                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                                                        .addFooterView(getMViewBottom())
                                            } else {
                                                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                                                        .removeFooterView(getMViewBottom())
                                            }
                                        }
                                    }

                                    override fun error(errorInfo: String?) {
                                        super.error(errorInfo)
                                        mView.findViewById<SmartRefreshLayout>(R.id.srl).
                                                finishLoadmore(false)
                                        mView.findViewById<SmartRefreshLayout>(R.id.srl).
                                                finishRefresh(false)
                                    }
                                })
                )
            }
        }
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>

    /**
     * Builds the two-column adapter over the shared list. Each cell is half the screen wide, and
     * the media area is w = half width minus 1dp, with h = 1.6 × w. For example, on a 1080 px
     * screen where 1dp is 3 px, the cell is 540 wide, w is 537 and h is 859.
     */
    private fun initMainRecyclerAdapter(
            baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<DataInfoBean>):
            BaseRecyclerAdapter<DataInfoBean> {
        val df = DecimalFormat("0.00")
        val itemWidth = (App.displayW / 2)
        val itemPadding = StringUtil.dp2px(2f)
        val itemPadding2 = StringUtil.dp2px(1f)
        val w = (itemWidth - itemPadding2)
        val h = (w * 1.6f).toInt()
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
                R.layout.item_vod_list, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val p = list[position]
                    // Inside the adapter object, hashCode() is the adapter's own, equal to
                    // mAdapter.hashCode(), which the CommentEvent and AdapterRefreshEvent handlers
                    // compare against.
                    val eventType = "${hashCode()}"
                    viewSetLayoutParamsWh(
                            view.findViewById(R.id.vod_list_root_layout), itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT)
                    // Even positions sit in the left column and get 1dp on their right, odd
                    // positions get 1dp on their left, so the columns are 2dp apart; every cell
                    // also gets a 2dp bottom gap.
                    if (position % 2 == 0) {
                        view.findViewById<FrameLayout>(R.id.vod_list_root_layout)
                                .setPadding(0, 0, itemPadding2, itemPadding)
                    } else {
                        view.findViewById<FrameLayout>(R.id.vod_list_root_layout)
                                .setPadding(itemPadding2, 0, 0, itemPadding)
                    }
                    viewSetLayoutParamsWh(
                            view.findViewById(R.id.img_vod_list), w, h)
                    viewSetLayoutParamsWh(
                            view.findViewById(R.id.view_vod_list), w, h)
                    // Uses the cover photo when there is one; otherwise it uses the video URL with
                    // the getOssVodThumb(w) suffix appended.
                    view.findViewById<ImageView>(R.id.img_vod_list).
                            setImageURLRound(
                            if (p.getPhoto().isNullOrEmpty()) {
                                p.getUrl() + getOssVodThumb(w)
                            } else {
                                p.getPhoto()
                            },
                            0, true, w, h)
                    // The title falls back to the content text, then to a fixed placeholder, and
                    // any current search keyword is highlighted in the main yellow colour.
                    val content = AppUtil.putStrSearch(
                            baseActivity, getKeyWord(),
                            if (p.getTitle().isNullOrEmpty()) {
                                if (p.getContent().isNullOrEmpty()) {
                                    "视频标题"
                                } else {
                                    p.getContent()
                                }
                            } else {
                                p.getTitle()
                            },
                            R.color.main_color_yellow)
                    view.findViewById<TypeFaceTextView>(R.id.title_text_vod_list).
                            text = content
                    // When the item has @mentions, the title is rebuilt with tappable nicknames
                    // that carry the adapter-hash event type.
                    if (p.getAtInfo().isNotEmpty()) {
                        val listTemp = arrayListOf<String>()
                        val listTempId = arrayListOf<Int>()
                        p.getAtInfo().forEach {
                            listTemp.add("@" + it.getNickname())
                            listTempId.add(it.getUserId())
                        }
                        view.findViewById<TypeFaceTextView>(R.id.title_text_vod_list).text = AppUtil.putStrMultiAte(
                                view.findViewById<TypeFaceTextView>(R.id.title_text_vod_list),
                                baseActivity,
                                listTemp.toTypedArray(),
                                listTempId.toTypedArray(),
                                content,
                                eventType,
                                R.color.main_color_yellow)
                    }
                    view.findViewById<CircleImageView>(R.id.header_icon_person).
                            setCircleImageUrl(p.getUserInfo().getHeadIcon())
                    view.findViewById<CircleImageView>(R.id.header_icon_person).setOnClickListener {
                        if (!mContext.isFastClick()) {
                            UserInfoActivity.newInstance(
                                    mContext, p.getUserInfo().getUserId())
                        }
                    }
                    view.findViewById<ImageView>(R.id.vip_tip_person).
                            visibility = if (p.getUserInfo().getVipStatus() != 0) {
                                View.VISIBLE
                            } else {
                                View.INVISIBLE
                            }
                    view.findViewById<ImageView>(R.id.vip_tip_person).
                            setImageResource(
                                    AppUtils.getVipTipImg(mContext, p.getUserInfo().getVipStatus())
                    )
                    view.findViewById<TypeFaceTextView>(R.id.name_text_vod_list).
                            text = p.getUserInfo().getNickname()
                    view.findViewById<TypeFaceTextView>(R.id.name_text_vod_list).
                            setTextColor(AppUtils.getVipColor(mContext, p.getUserInfo().getVipStatus(), R.color.gray_c1))
                    view.findViewById<TypeFaceTextView>(R.id.like_text_vod_list).
                            text = "${p.getPraiseNum()}喜欢"
                    // Distance is shown only when both coordinates are non-zero. DistanceUtil
                    // returns metres, which are divided by 1000 and formatted with two decimals,
                    // so 1534.7 m shows as 1.53km.
                    if (p.getLat() != 0.0 && p.getLon() != 0.0) {
                        view.findViewById<TypeFaceTextView>(R.id.address_text_vod_list)
                                .visibility = View.VISIBLE
                        view.findViewById<TypeFaceTextView>(R.id.address_text_vod_list).
                                text = "${df.format(DistanceUtil.getDistance(
                                        LatLng(p.getLat(), p.getLon()),
                                        LatLng(
                                                getLatitude(sharedPreferences(mContext)),
                                                getLongitude(sharedPreferences(mContext))
                                        )) / 1000f)}km"
                    } else {
                        view.findViewById<TypeFaceTextView>(R.id.address_text_vod_list).
                                visibility = View.GONE
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    baseActivity.let {
                        // Passes the shared list, the tapped position, the current paging state
                        // and the adapter-hash key, so the player can page on and its events route
                        // back to this grid.
                        VideoPlayFragmentActivity.newInstance(it, list, position, pageNum, isLastPage, "${adapter.hashCode()}", 0, 0, false)
                    }
                }
            }
        })
        val gridLayoutManager = GridLayoutManager(baseActivity, 2)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration stops notifyItemChanged from playing a cross-fade when like or
        // follow counts update.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    private lateinit var mOptionData : OptionData
    /**
     * Picker indices for province, city and district; option3 and option3Id are set only by a
     * picker selection.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""

    // Looks up the picker's province/city position for the given city name in the background
    private fun initAddressOption(city: String) {
        // Runs on a background executor and scans each province's child cities for an exact name
        // match. On a match it stores the province and city indices and ids, and isFind ends both
        // loops; a match at province 3, child 5 gives option1 = 3 and option2 = 5. With no match,
        // the previous values stay.
        if (city.isNotEmpty()) {
            ExecutorObj.newExecutorService().execute(object : Runnable {
                override fun run() {
                    var isFind = false
                    for (i in 0 until mOptionData.getAreaList1().size) {
                        if (isFind) {
                            break
                        }
                        val itemP = mOptionData.getAreaList1()[i]
                        for (e in 0 until itemP.child.size) {
                            if (isFind) {
                                break
                            }
                            val itemC = itemP.child!![e]
                            if (itemC.name == city) {
                                option1 = i
                                option1Id = itemP.id
                                option2 = e
                                option2Id = itemC.id
                                isFind = true
                            }
                        }
                    }
                }

            })
        }
    }

    /**
     * Opens the city picker at the stored indices, with the keyboard hidden first.
     */
    private fun showChoose() {
        AppUtil.hideInput(mContext)
        val pickerView = AppUtil.initCityPickView(
                mContext,
                option1,
                option2,
                option3,
                mOptionData.getAreaList1(),
                mOptionData.getAreaList2(),
                null,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                        var city = mOptionData.getAreaList2()[options1][options2].name
                        if (city.endsWith("市")) {
                            city = city.substring(0, city.length - 1)
                        }
                        // Picking the city already shown does nothing. Otherwise the ids and
                        // indices are updated, the label is set, the full name with its 市 suffix
                        // is saved as the chosen city, and the grid is reloaded through
                        // clickBottomRefresh.
                        if (city != mView.findViewById<TypeFaceTextView>(R.id.city_text).text.toString()) {
                            val address = mOptionData.getAreaList1()[options1].name +
                                    mOptionData.getAreaList2()[options1][options2].name +
                                    mOptionData.getAreaList3()[options1][options2][options3].name
                            option1Id = mOptionData.getAreaList1()[options1].id
                            option2Id = mOptionData.getAreaList2()[options1][options2].id
                            option3Id = mOptionData.getAreaList3()[options1][options2][options3].id
                            mView.findViewById<TypeFaceTextView>(R.id.city_text).text = city
                            // The saved choice then takes priority over the located city in
                            // initView and eventInfo(RefreshLocation).
                            sharedPreferences(mContext).setCityChoose(
                                    mOptionData.getAreaList2()[options1][options2].name
                            )
                            option1 = options1
                            option2 = options2
                            option3 = options3
                            clickBottomRefresh()
                        }
                    }
                })
        pickerView.show()
    }
}
