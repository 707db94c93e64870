/*
 * Shows a three-column grid of video entries loaded page by page, either opening a player on tap
 * or, once setConfirmText has been called, letting the user pick one entry. newInstance packs the
 * arguments into a Bundle and onCreate reads them back. requestData builds the vodList call, and
 * its result comes back through initViewDataPageList. That method appends to mList, moves pageNum
 * and isLastPage forward, toggles load-more and the footer, and updates tab titles on a
 * MineFragment or UserInfoFragment parent. A RefreshVodEvent posted on EventBus reloads from page
 * one once the root layout exists.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.VodTuiguangActivity
import com.beldarix.helloapp.module.chat.VideoPlayFragmentActivity

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.item_vod_list_info_mine.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("PrivatePropertyName")
class VodListMineFragment : BaseFragment() {
    private var isFromMine: Boolean = false
    private var isMusicBotFragment: Boolean = false
    private var confirmText: TextView? = null
    private var info: DataInfoBean? = null
    private var actionId: Int = 0
    private var tagId: Int = 0
    /**
     * Any non-zero value makes the request ask for type 4 instead of this.type, unless type is 66.
     */
    private var isCollectVod: Int = 0
    private var topicId: Int = 0
    private var musicId: Int = 0
    /**
     * Used for the request only when isFromMine is false; otherwise the logged-in mContext.userID
     * is sent.
     */
    private var userId: Int = 0
    /**
     * Chooses the request type and, for 0, 4 and 5, which parent tab title (0, 1 or 2) is updated;
     * 66 is requested as type 0.
     */
    private var type: Int = 0
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Next page to request: reset to 1 on a first-page request and increased after each successful
     * page, so after page 1 loads it holds 2.
     */
    private var pageNum: Int = 1
    /**
     * Starts true until the first page answers; it drives load-more, the footer, and the flag
     * handed to the player.
     */
    private var isLastPage: Boolean = true
    /**
     * Backing list shared with the adapter and passed to the player; the adapter indexes into it
     * directly, so each change here is followed by a notify call.
     */
    private val mList = ArrayList<DataInfoBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written in newInstance; a missing key reads as false or 0.
        arguments?.let {
            isMusicBotFragment = it.getBoolean("isMusicBotFragment")
            isFromMine = it.getBoolean("isFromMine")
            type = it.getInt("type")
            isCollectVod = it.getInt("isCollectVod")
            userId = it.getInt("userId")
            topicId = it.getInt("topicId")
            musicId = it.getInt("musicId")
            tagId = it.getInt("tagId")
            actionId = it.getInt("actionId")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshVodEvent) {
        // Events that arrive before the root layout is built are dropped; the first load still
        // happens later through initData.
        if (isInitRoot()) {
            requestData(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Runs only after the root exists and while pull-to-refresh is enabled, so a disabled list
        // is not refreshed by a bottom-tab tap.
        if (isInitRoot() && mView.srl.isEnableRefresh()) {
            mView.recycler_view.smoothScrollToPosition(0)
            // The drag rate is lowered to 1 around the zero-delay auto refresh and set back to 2.5
            // right after.
            mView.srl.setHeaderMaxDragRate(1F)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5F)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lazy path: builds the root and loads data the first time the page becomes visible after
        // its view exists.
        if (isInitView() &&
                isVisibleToUser &&
                !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root and starts the first load as soon as the view is created, whatever the
        // visibility hint says.
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Switches the grid into selection mode: select icons appear and item taps mark an entry
     * instead of opening the player. The confirm click posts SelectVodEvent with the chosen entry
     * and finishes the host activity; with nothing chosen it shows a toast asking the user to pick
     * a video.
     */
    fun setConfirmText(textView: TextView) {
        this.confirmText = textView
        this.confirmText?.setOnClickListener {
            // isFastClick is checked first so quick repeated taps do not post the event twice.
            if (!mContext.isFastClick()) {
                info?.let { info ->
                    VodTuiguangActivity.SelectVodEvent().let {
                        it.info = info
                        EventBusUtil.post(it)
                        mContext.finish()
                    }
                } ?: kotlin.run {
                    mContext.showToast("请选择要推广的视频")
                }
            }
        }
    }

    override fun initView(mView: View) {
        MyFragmentView(this)
    }

    /**
     * Holds the fragment only through a WeakReference and calls back into it synchronously from
     * init, so the callback runs while the fragment is still referenced by initView; the helper
     * object is dropped right after.
     */
    private class MyFragmentView(activity: VodListMineFragment) {
        init {
            val ref = WeakReference(activity)
            initView(ref)
        }

        private fun initView(ref: WeakReference<VodListMineFragment>) {
            ref.get()?.apply {
                initView()
            }
        }
    }

    override fun initRootLayout() {
        MyFragmentRootView(this)
    }

    private class MyFragmentRootView(activity: VodListMineFragment) {
        init {
            val ref = WeakReference(activity)
            initView(ref)
        }

        private fun initView(ref: WeakReference<VodListMineFragment>) {
            ref.get()?.apply {
                initRoot()
            }
        }
    }

    private fun initRoot() {
        // Lets the nested helper reach BaseFragment.initRootLayout, which it cannot call through
        // super itself.
        super.initRootLayout()
    }

    /**
     * Makes both containers transparent, creates the adapter, and maps pull-to-refresh to
     * requestData(true) and load-more to requestData(false).
     */
    private fun initView() {
        mView.let { mV ->
            val colorBg = mV.resources.getColor(R.color.transparent)
            mV.srl.setBackgroundColor(colorBg)
            mV.recycler_view.setBackgroundColor(colorBg)
            //空页面缺省页
            mEmptyLayout?.let { it.setIsNest(true) }
            //设置适配器
            mAdapter = mV.recycler_view.let {
                // mAdapter is lateinit, so initViewDataPageList would throw if a response arrived
                // before this line ran.
                initMainRecyclerAdapter(mContext, it, mList)
            }

            mContext.let { c ->
                mV.srl.let { s ->
                    c.initSrlMaterialHeader(s)
                }
                c.initSrlRecycler(mV.srl, mV.recycler_view, isMusicBotFragment)
                mV.recycler_view.let { rcv ->
                    mV.srl?.let {
                        //刷新
                        it.setOnRefreshListener {
                            requestData(true)
                        }
                        //加载
                        it.setOnLoadmoreListener {
                            requestData(false)
                        }
                    }
                }
            }
        }
    }

    private fun initData() {
        // Shows the loading state before the first-page request so the screen is not blank while
        // it runs.
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    override fun retry() {
        super.retry()
        // Retry always restarts from page one rather than repeating the page that failed.
        requestData(true)
    }

    /**
     * Only request type 0 is handled, which is the type requestData passes to requestApiPageList.
     */
    override fun initViewDataPageList(mContext: BaseActivity, mFragment: BaseFragment, type: Int, isFirst: Boolean, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
        // 网络请求返回更新
        //执行相应逻辑
        @Suppress("NON_EXHAUSTIVE_WHEN")
        when (type) {
            0 -> {
                showContentView()
                mView.srl.finishLoadmore()
                mView.srl.finishRefresh()
                //正常
                t.data?.let {
                    confirmText?.visibility = View.VISIBLE
                    // Incremented before the list is touched: after a first load pageNum goes from
                    // 1 to 2, so the next load-more asks for page 2.
                    pageNum ++
                    isLastPage = it.isIsLastPage()
                    // On the last page load-more is disabled, so requestData(false) is not
                    // triggered past the end.
                    mView.srl.setEnableLoadmore(!isLastPage)// 没有更多禁用加载更多
                    if (isFirst) {
                        //清空数据
                        mList.clear()
                    }
                    //记录点
                    val oldPos = mList.size
                    //添加数据 并刷新
                    it.list?.let { mL -> mList.addAll(mL.filterIsInstance<DataInfoBean>()) }
                    //刷新列表
                    if (isFirst) {
                        // A first page replaces the whole list, so a full rebind is needed rather
                        // than a range insert.
                        mAdapter.notifyDataSetChanged()
                    } else {
                        //单数增加
                        it.list?.apply {
                            mAdapter.notifyItemRangeInserted(oldPos, this.size)
                        }
                    }
                    // An empty first page shows the no-data view, whose text reads "empty, nothing
                    // here".
                    if (mList.isEmpty()) {
                        setNoDataView("空空的什么都没有")
                    }
                    // The bottom footer is shown only on the last page and removed again while
                    // more pages remain.
                    if (isLastPage) {
                        //最后一页添加底部视图
                        mView.recycler_view.addFooterView(mViewBottom)
                    } else {
                        //还有更多，移除底部视图
                        mView.recycler_view.removeFooterView(mViewBottom)
                    }
                    // Tab titles carry the server total: type 0 sets tab 0 to "works", 4 sets tab
                    // 1 to "favourites", 5 sets tab 2 to "likes". With total 12 and type 4, tab 1
                    // reads "收藏 12".
                    parentFragment.let { parentF ->
                        if (parentF != null && parentF is MineFragment) {
                            //标题作品
                            @Suppress("NON_EXHAUSTIVE_WHEN")
                            when (this.type) {
                                0 -> {
                                    parentF.setPageTitle(0, "作品 ${it.total}")
                                }
                                4 -> {
                                    parentF.setPageTitle(1, "收藏 ${it.total}")
                                }
                                5 -> {
                                    parentF.setPageTitle(2, "点赞 ${it.total}")
                                }
                            }
                        }

                        if (parentF != null && parentF is UserInfoFragment) {
                            //标题作品
                            @Suppress("NON_EXHAUSTIVE_WHEN")
                            when (this.type) {
                                0 -> {
                                    parentF.setPageTitle(0, "作品 ${it.total}")
                                }
                                4 -> {
                                    parentF.setPageTitle(1, "收藏 ${it.total}")
                                }
                                5 -> {
                                    parentF.setPageTitle(2, "点赞 ${it.total}")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both spinners are closed as failed; pageNum is unchanged, so the next load-more asks for the
     * same page again.
     */
    override fun initViewDataError(mContext: BaseActivity, mFragment: BaseFragment, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, mFragment, type, errorInfo)
        mView.srl.finishRefresh(false)
        mView.srl.finishLoadmore(false)
    }

    fun isLastPage(): Boolean {
        return isLastPage
    }

    fun setLastPage(lastPage: Boolean) {
        isLastPage = lastPage
    }

    /**
     * Marker event with no fields; posting it makes each visible instance with a built root reload
     * page one.
     */
    class RefreshVodEvent

    /**
     * Does nothing until the root layout exists. isFirst resets paging to page one; false
     * continues from pageNum.
     */
    fun requestData(isFirst: Boolean) {
        if (isInitRoot()) {
            if (isFirst) { //从第一页开始
                pageNum = 1
            }
            // When opened from the user's own page while logged out, tab titles are zeroed and a
            // "please log in first" view is shown instead of a request. Otherwise the request type
            // is chosen in order: type 66 gives 0, then non-zero isCollectVod gives 4, else type
            // itself. For example, type 0 with isCollectVod 1 requests 4.
            if (isFromMine && !mContext.isLoginOnly()) {
                parentFragment.let { parentF ->
                    if (parentF != null && parentF is MineFragment) {
                        //标题作品
                        when (this.type) {
                            0 -> parentF.setPageTitle(0, "作品 0")
                            4 -> parentF.setPageTitle(1, "收藏 0")
                            5 -> parentF.setPageTitle(2, "点赞 0")
                            else -> {

                            }
                        }
                    }
                }
                setNoDataView("请先登录")
                mView.srl.finishLoadmore(false)
                mView.srl.finishRefresh(false)
            } else {
                // 类型66按类型0请求，收藏列表按类型4请求
                requestApiPageList(0, isFirst, httpApi.vodList(pageNum, "", if (this.type == 66) 0 else if (isCollectVod != 0) 4 else this.type, if (isFromMine) mContext.userID else userId, topicId, musicId, tagId, 0, null))
            }
        }
    }

    @Suppress("HasPlatformType")
    private fun initMainRecyclerAdapter(mContext: BaseActivity, recyclerView: HeaderRecyclerView, mList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Items are a third of the display wide and 1.4 times that tall. For a 1080-pixel display
        // that is 360 by 504, with a 2dp gap between columns.
        val padddingMax = StringUtil.dp2px(2F)
        val itemWidth = App.displayW / 3
        val itemHeight: Int = (itemWidth * 1.4F).toInt()
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_vod_list_info_mine, mList) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view) as RecyclerView.ViewHolder
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.let { view ->
                        val info = mList[position]
                        view.select_img.let {
                            // The select icon is shown only in selection mode. Its selected state
                            // mirrors isSelectBase, which the click handler keeps true on at most
                            // one entry.
                            it.visibility = if (confirmText != null) View.VISIBLE else View.GONE
                            it.isSelected = info.isSelectBase
                        }
                        view.layout_item_vodinfo.let { v ->
                            v.viewSetLayoutParamsWh(itemWidth, itemHeight)
                        }
                        // Column from position % 3: the left column (0) gets right padding, the
                        // middle (1) none, the right (2) left padding. Position 5 gives 2, so it
                        // gets left padding.
                        if (position % 3 == 0) {
                            view.layout_item_vodinfo.setPadding(0, 0, padddingMax, 0)
                        } else if (position % 3 == 1) {
                            view.layout_item_vodinfo.setPadding(0, 0, 0, 0)
                        } else {
                            view.layout_item_vodinfo.setPadding(padddingMax, 0, 0, 0)
                        }
                        view.img_item_vodinfo.let {
                            it.viewSetLayoutParamsWh(-1, itemHeight)
                            // A non-empty photo is used as the cover; otherwise the video url with
                            // the getOssVodThumb suffix is loaded.
                            it.setImageURLRound(if (null != info.photo && info.photo.isNotEmpty()) info.photo else info.url + getOssVodThumb(), 0)
                        }
                        view.dianzan_text_item_vodinfo.let {
                            it.text = info.praiseNum
                            it.isSelected = info.isPraise != 0
                        }
                        view.dianzan_text_item_vodinfo.setOnClickListener {
                            // The like request is tagged with the adapter's hash code, the same
                            // tag the player receives at launch.
                            mContext.requestLike(0, info.id, view.dianzan_text_item_vodinfo, hashCode().toString())
                        }
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            // In selection mode a tap clears every flag, marks the tapped entry, stores it in info
            // and rebinds all rows. Tapping the entry that is already selected changes nothing.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                confirmText?.let {
                    val info = mList[position]
                    if (!info.isSelectBase) {
                        for (i in mList) {
                            i.isSelectBase = false
                        }
                        this@VodListMineFragment.info = info
                        info.isSelectBase = true
                        adapter.notifyDataSetChanged()
                    }
                } ?: kotlin.run {
                    if (!mContext.isFastClick()) {
                        // The player receives the shared list with the current pageNum and
                        // isLastPage so it can continue paging from where the grid stopped.
                        VideoPlayFragmentActivity.newInstance(mContext, mList, position, pageNum, isLastPage(), adapter.hashCode().toString(), 0, 0, false)
                    }
                }
            }
        })
        //布局管理器
        val manager = GridLayoutManager(mContext, 3)
        manager.orientation = RecyclerView.VERTICAL
        val cds = recyclerView.itemAnimator
        // Change animations are given zero length, so rebinding after a selection or like does not
        // cross-fade the cells.
        cds.changeDuration = 0
        recyclerView.layoutManager = manager
        //设置适配器
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {
        /**
         * Only type is required; every other argument defaults to 0 or false, the same values
         * onCreate reads back when a key is absent.
         */
        fun newInstance(type: Int, userId: Int = 0, isCollectVod: Int = 0, isMusicBotFragment: Boolean = false,
                        musicId: Int = 0, topicId: Int = 0, tagId: Int = 0, actionId: Int = 0,
                        isFromMine: Boolean = false): VodListMineFragment {
            val fragment = VodListMineFragment()
            val args = Bundle()
            args.putBoolean("isMusicBotFragment", isMusicBotFragment)
            args.putBoolean("isFromMine", isFromMine)
            args.putInt("type", type)
            args.putInt("userId", userId)
            args.putInt("isCollectVod", isCollectVod)
            args.putInt("musicId", musicId)
            args.putInt("topicId", topicId)
            args.putInt("tagId", tagId)
            args.putInt("actionId", actionId)
            fragment.arguments = args
            return fragment
        }
    }
}
