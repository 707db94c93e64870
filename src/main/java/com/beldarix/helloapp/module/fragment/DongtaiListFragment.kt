/*
 * Shows a paged, refreshable list of DataInfoBean posts fetched through HttpClient vodList, with
 * an edit mode for picking several entries and removing them, single-item deletion behind a
 * confirm dialog, and video download to external storage. onCreate reads the arguments written by
 * newInstance. Then onCreateView, or the first visible setUserVisibleHint, builds the views and
 * calls requestData(true). Responses go to subscriber classes that refill mList, advance pageNum
 * and isLastPage, and stop the SmartRefreshLayout refresh or load-more animation. mList backs the
 * adapter and mListId holds the entries picked in edit mode, while AdapterRefreshEvent messages
 * tagged with the adapter's hash string patch praise, follow, comment and delete changes into
 * mList.
 */
package com.beldarix.helloapp.module.fragment

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.ResultBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.chat.VideoPlayFragmentActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import com.liulishuo.filedownloader.FileDownloader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class DongtaiListFragment : BaseFragment() {
    /**
     * Sent as the last argument of vodList. It stays 0 when there are no arguments, and getInt
     * also yields 0 for a missing key.
     */
    private var objectId = 0
    /**
     * Sent to vodList before objectId and set only from the arguments bundle.
     */
    private var entryType = 0
    /**
     * When true, initData skips the first automatic request, so the list stays empty until a
     * refresh or retry calls requestData.
     */
    private var isSearch = false
    /**
     * Holds the title view last passed to changeTextStatus so that requestDeleteComment can reset
     * its label. It is null until changeTextStatus runs with a built root, and the ?. call
     * tolerates that.
     */
    private var bianjiText: TextView? = null
    /**
     * Its negation is the third argument to initSrlRecycler.
     */
    private var isFromMine: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_black_name_list
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    /**
     * Runs on the main thread and acts only once the root layout exists, because it reads mList
     * and mAdapter, which initView sets up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot()) {
            LogUtil.show(
                "=====AppManager.isForeground(mContext, mContext::class.java.name):${AppManager.isForeground(mContext, mContext::class.java.name)}" +
                        "=====mContext::class.java.name====${mContext::class.java.name}===", "appmanager"
            )
            // Only events tagged with this adapter's hash string apply. The item click passes that
            // same string to VideoPlayFragmentActivity.newInstance, so separate list instances
            // ignore each other's events.
            if (event.eventType == mAdapter.hashCode().toString()) {
                when (event.operateType) {
                    1 -> {//点赞
                        for (i in mList.indices) {
                            if (mList[i].id == event.operateId) {
                                val info = mList[i]
                                info.setIsPraise(event.resultBean.result)
                                info.setPraiseNum(event.resultBean.no)
                                // The row is redrawn only when AppManager.isForeground returns
                                // false for this activity's class name. Otherwise only the data in
                                // mList changes, and it shows at the next bind.
                                if (!AppManager.isForeground(
                                        mContext,
                                        mContext::class.java.name
                                    )
                                ) {
                                    mAdapter.notifyItemChanged(i)
                                }
                                break
                            }
                        }
                    }
                    2 -> //关注
                        for (i in mList.indices) {
                            // Matches on the author's user id rather than the post id and stops at
                            // the first matching item. The !! calls throw if a scanned item has no
                            // user info.
                            if (mList[i].getUserInfo()!!.getUserId() == event.operateId) {
                                val info = mList[i]
                                info.getUserInfo()!!.setIsCare(event.resultBean.result)
                                info.setIsCare(event.resultBean.result)
                                if (!AppManager.isForeground(
                                        mContext,
                                        mContext::class.java.name
                                    )
                                ) {
                                    mAdapter.notifyItemChanged(i)
                                }
                                break
                            }
                        }
                    3 -> {//评论数
                        for (i in mList.indices) {
                            if (mList[i].id == event.operateId) {
                                val info = mList[i]
                                info.setCommentNum(event.resultBean.no)
                                if (!AppManager.isForeground(
                                        mContext,
                                        mContext::class.java.name
                                    )
                                ) {
                                    mAdapter.notifyItemChanged(i)
                                }
                                break
                            }
                        }
                    }
                    4 -> {//删除
                        // Scans from the end and stops at the first hit, so only the last entry
                        // with that id is removed. A full rebind follows, and the empty view
                        // appears if nothing is left.
                        for (i in mList.indices.reversed()) {
                            if (mList[i].id == event.operateId) {
                                mList.removeAt(i)
                                break
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }
                    }
                }
            }
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            // Scrolls to the top and starts a refresh with no delay. The header's max drag rate is
            // 1 only for this automatic refresh and goes back to 2.5 for manual pulls.
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lazy-load path: once the view exists and the page becomes visible, the root layout and
        // the first request are built if isInitRoot still reports false.
        if (isInitView() && isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match those written by newInstance. Without a bundle, the fields keep
        // their defaults of 0 and false.
        if (arguments != null) {
            objectId = arguments!!.getInt("objectId")
            entryType = arguments!!.getInt("entryType")
            isSearch = arguments!!.getBoolean("isSearch")
            isFromMine = arguments!!.getBoolean("isFromMine")
        }
    }

    companion object {
        /**
         * The parameter order here differs from the order of the bundle keys, so callers must pass
         * entryType first and objectId second.
         */
        fun newInstance(entryType: Int, objectId: Int, isFromMine: Boolean, isSearch: Boolean): DongtaiListFragment {
            val fragment = DongtaiListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            bundle.putBoolean("isFromMine", isFromMine)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root and starts loading as soon as the view is created, whether or not the
        // page is visible.
        initRootLayout()
        initData()
        return mView
    }


    fun returnSubTitle(): String {
        // Returns the label the title action should show. It is the second label while the delete
        // bar is visible, meaning edit mode, and the first label otherwise, including before the
        // root layout is built.
        return if (!isInitRoot()) {
            "管理"
        } else {
            if (mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE)
                "完成"
            else
                "管理"
        }
    }

    /** 改变状态
     */
    fun changeTextStatus(textview: TextView) {
        // Toggles edit mode only when the root is built and the list has items; with an empty list
        // the title and bar stay unchanged. In both directions the select-all and delete buttons
        // reset to unselected, mListId is cleared and every item's edit flag is set to the new
        // mode before a full rebind.
        if (isInitRoot()) {
            bianjiText = textview
            val view = mView
            if (mList.isNotEmpty()) {
                if (view.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
                    textview.text = "管理"
                    view.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                    view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    view.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                    mListId.clear()
                    for (info in mList) {
                        // Leaving edit mode also clears each item's selection flag, while entering
                        // edit mode leaves existing selection flags alone.
                        info.setShowBianjiBase(false)
                        info.setSelectBase(false)
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    textview.text = "完成"
                    view.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.VISIBLE
                    view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    view.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                    mListId.clear()
                    for (info in mList) {
                        info.setShowBianjiBase(true)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Data behind the adapter. It is changed by the request and delete subscribers, which observe
     * on the main thread, by eventInfo in MAIN mode, and by requestDeleteComment.
     */
    internal val mList = ArrayList<DataInfoBean>()
    /**
     * Entries picked in edit mode, in tap order. Its size is compared with the list size to choose
     * the select-all label.
     */
    internal val mListId = ArrayList<DataInfoBean>()
    override fun initView(mView: View) {
        // Attaches the delete and select-all listeners; each gets the root view and this fragment.
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener(DeleteSelectedClickListener(mView, this))
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener(SelectAllClickListener(mView, this))
        // mAdapter must be assigned before any request can finish, because every response handler
        // calls mAdapter.notifyDataSetChanged.
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        mContext.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), !isFromMine)
        // Pulling down restarts from page 1, and pulling up asks for the page stored in pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requestData(true)
                }
            })
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: RefreshLayout) {
                    requestData(false)
                }
            })
    }

    internal fun requestDeleteComment() {
        // Wraps the id joining in the loading overlay and then leaves edit mode, resetting the
        // bar, the buttons, the title label and mListId.
        setLoading(true)
        var videoIds = ""
        // Joins the selected ids with commas. For idBase values 5 and then 9, the string grows
        // from "5" to "5,9".
        for (infoBean in mListId) {
            videoIds = if (TextUtils.isEmpty(videoIds)) {
                "$videoIds${infoBean.idBase}"
            } else {
                "$videoIds,${infoBean.idBase}"
            }
        }
        setLoading(false)
        mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
        bianjiText?.text = "管理"
        mListId.clear()
        // Walks backwards so that removing index i does not shift the indices still to visit.
        // Every item leaves edit mode, and the selected ones are dropped.
        for (i in mList.indices.reversed()) {
            mList[i].setShowBianjiBase(false)
            if (mList[i].isSelectBase()) {
                mList.removeAt(i)
            }
        }
        mAdapter.notifyDataSetChanged()
        if (mList.isEmpty()) {
            setNoDataView()
        }
        bianjiVisibility()
    }

    private fun initData() {
        // Search lists start empty. Other lists show the loading state and fetch page 1.
        if (!isSearch) {
            showLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }


    /**
     * Reloads from page 1 after the base class handles its own retry state.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * The page to request next. A first request resets it to 1; otherwise RequestDataSubscriber
     * sets it to the server's page number plus one.
     */
    internal var pageNum = 1
    /**
     * Starts as true and is replaced by each response's lastPageBase. It is passed to the video
     * screen together with pageNum.
     */
    internal var isLastPage = true
    fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // The subscription is registered with mContext.addSub(). The response is observed on the
        // main thread because the subscriber updates views and the adapter.
        mContext.addSub().add(
            HttpClient.create().vodList(
                pageNum,
                "",
                entryType,
                objectId
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DongtaiListRequestObserver(this, isFirst, mContext, this))
        )
    }

    internal fun bianjiVisibility() {
    }

    // 结束下拉刷新或上拉加载，最后一页时不再上拉加载
    internal fun setSrlFinish(isFirst: Boolean, isLastPage: Boolean = false) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        if (isFirst) srl.finishRefresh() else srl.finishLoadmore()
        // isLastPage defaults to false, so an error call turns load more back on and the user can
        // pull again.
        srl.setEnableLoadmore(!isLastPage)
    }

    internal lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView, list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // Row sizes: with a 1080 px screen and dp2px(12f) returning 36, allWidth is 1080 - 72 =
        // 1008 and img1Height is 1008 × 0.6 = 604.8, truncated to 604.
        val dp12 = StringUtil.dp2px(12f)
        val radius = StringUtil.dp2px(6f)
        val allWidth = App.displayW - dp12 * 2
        val img1Height = (allWidth * 0.6f).toInt()
        val adapter = DongtaiMainRecyclerAdapter(
            this,
            list,
            baseActivity,
            0,
            allWidth,
            img1Height,
            radius,
            R.layout.item_dongtai,
            list
        )
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                val view = holder.itemView
                // In edit mode a tap toggles the item's selection on the box, on the item's flag
                // and in mListId, then updates the bottom buttons.
                if (info.isShowBianjiBase()) {
                    if (view.findViewById<ImageButton>(R.id.select_tip_img).isSelected) {
                        view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = false
                        info.setSelectBase(false)
                        mListId.remove(info)
                    } else {
                        view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = true
                        info.setSelectBase(true)
                        mListId.add(info)
                    }
                    // The delete button lights up when anything is selected. With 3 items, picking
                    // all 3 makes the sizes equal, so select-all shows as selected with the second
                    // label. Dropping one returns it to the first label.
                    if (mListId.size > 0) {
                        mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                        if (mListId.size == list.size) {
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                        } else {
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                        }
                    } else {
                        mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    }
                } else {
                    // Outside edit mode a tap opens the player with the whole list, the tapped
                    // position, the paging state and the adapter's hash string, unless isFastClick
                    // returns true.
                    if (!baseActivity.isFastClick()) {
                        VideoPlayFragmentActivity.newInstance(
                            baseActivity,
                            list,
                            position,
                            pageNum,
                            isLastPage,
                            adapter.hashCode().toString(),
                            0,
                            0,
                            false
                        )
                    }
                }
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

        })
        val linearLayoutManager = ScrollLinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // Adds dividers inset 12 dp on each side, with none after the last row. The next line sets
        // change animations to zero duration, so rows redrawn by notifyItemChanged update at once.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_e1).build())
        (recyclerView.itemAnimator).changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /**
     * Binds only the selection box. The box is visible in edit mode, and its selected state
     * mirrors the item's selection flag, so a rebind after notifyDataSetChanged restores what the
     * click handler toggled.
     */
    class MainRecyclerAdapter(
        val fragment: DongtaiListFragment,
        val mList: ArrayList<DataInfoBean>,
        val baseActivity: BaseActivity,
        var tempIndex: Int,
        val allWidth: Int,
        val itemHeight: Int,
        val radius: Int,
        layoutId: Int,
        list: List<DataInfoBean>
    ) : BaseRecyclerAdapter<DataInfoBean>(layoutId, list) {
        override fun initView(holder: RecyclerView.ViewHolder, position: Int, info: DataInfoBean) {
            // 编辑状态下显示选择框
            val selectTipImg = holder.itemView.findViewById<ImageButton>(R.id.select_tip_img)
            selectTipImg.visibility = if (info.isShowBianjiBase()) View.VISIBLE else View.GONE
            selectTipImg.isSelected = info.isSelectBase()
        }
    }

    //  ================接口  =====================
    internal fun deleteTip(objectId: Int) {// 删除确认
        // Asks for confirmation first; only the confirm callback sends the delete request for
        // objectId.
        val dialog = AppTipDialogFragment.newInstance("确定删除该数据吗？")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }
        })
        dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(objectId: Int) {
        // Shows the loading overlay until the delete subscriber's callbacks clear it.
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create().dataDelete(objectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DongtaiListDeleteObserver(this, objectId, mContext, this))
        )
    }

    //    ================订阅者============
    class RequestDeleteSubscriber(val ref: DongtaiListFragment, val objectId: Int, val mContext: BaseActivity, val baseView: BaseView) :
        Subscriber<BaseDataBean>() {
        /**
         * On success the loading overlay clears and the last entry with objectId is removed,
         * scanning from the end. A full rebind follows, with the empty view when the list is now
         * empty.
         */
        override fun onNext(response: BaseDataBean) {
            ref.setLoading(false)
            for (i in ref.mList.indices.reversed()) {
                if (ref.mList[i].id == objectId) {
                    ref.mList.removeAt(i)
                    break
                }
            }
            ref.mAdapter.notifyDataSetChanged()
            if (ref.mList.isEmpty()) {
                ref.setNoDataView()
            }
        }

        /**
         * On failure only the loading overlay clears, and mList keeps the entry.
         */
        override fun onError(e: Throwable) {
            ref.setLoading(false)
        }

        override fun onCompleted() {
        }
    }

    //    ================订阅者============
    class RequestDataSubscriber(val ref: DongtaiListFragment, val isFirst: Boolean, val mContext: BaseActivity, val baseView: BaseView) :
        Subscriber<ResultBean>() {
        override fun onNext(response: ResultBean) {
            ref.setLoading(false)
            if (isFirst) {
                // A first-page response replaces the list, while later pages append to it.
                ref.mList.clear()
            }
            // Entries equal to incoming ones, as judged by equals, are removed first. An item
            // returned again therefore appears once, at its new place at the end.
            ref.mList.removeAll(response.info)
            ref.mList.addAll(response.info)
            // If the server reports page 2, the next load-more asks for page 3.
            ref.pageNum = response.pageNumberBase + 1
            ref.isLastPage = response.lastPageBase
            ref.mAdapter.notifyDataSetChanged()
            // The refresh layout and the empty view are updated only while the fragment still has
            // a context. mList and the adapter are updated either way.
            if (ref.context != null) {
                ref.setSrlFinish(isFirst, response.lastPageBase)
                if (ref.mList.isEmpty()) {
                    ref.setNoDataView()
                }
            }
        }

        /**
         * Stops the spinner and keeps mList as it was. setSrlFinish's default leaves load more
         * enabled.
         */
        override fun onError(e: Throwable) {
            ref.setLoading(false)
            ref.setSrlFinish(isFirst)
        }

        override fun onCompleted() {
        }
    }

    //下载视频
    internal fun downloadVod(context: Context, url: String) {
        LogUtil.show("==url==视频======$url", "视频下载")
        val appName: String = context.packageName
        // Downloads only when external storage reports mounted. Otherwise a centered toast says
        // there is nowhere to store the file.
        val isExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        if (isExist) {
            val sdcard = Environment.getExternalStorageDirectory()
            val appFilePath = sdcard.absolutePath
            mContext.runOnUiThread {
                mContext.showToast("等待下载中...")
            }
            // The file goes in the storage root, named from the package name, an underscore, the
            // current milliseconds and .mp4, so repeated downloads of one URL get different files.
            val apkLocalPath = appFilePath + File.separator + appName + "_" + System.currentTimeMillis() + ".mp4"
            FileDownloader.getImpl().create(url)
                .setPath(apkLocalPath)
                .setListener(VodDownloadListener(this, apkLocalPath, context))
                .start()
        } else { // 没有SD卡
            LogUtil.show("没有SD卡")
            mContext.showToastCenterText("下载出错\n没有存储位置")
        }
    }
    /**
     * Holds the fragment only to reach mContext for the success toast. The paused, pending,
     * started and progress callbacks do nothing.
     */
    class VodDownloadListener(viewModel :DongtaiListFragment,val apkLocalPath: String, val context: Context) : FileDownloadLargeFileListener() {
        val mViewModel = viewModel
        override fun paused(task: BaseDownloadTask?, soFarBytes: Long, totalBytes: Long) {
        }

        override fun pending(task: BaseDownloadTask?, soFarBytes: Long, totalBytes: Long) {
        }

        override fun started(task: BaseDownloadTask?) {
        }

        override fun progress(task: BaseDownloadTask?, soFarBytes: Long, totalBytes: Long) {
        }

        override fun completed(task: BaseDownloadTask?) {
            // Asks the media scanner to index the new file so media apps can find it. The success
            // toast is posted with runOnUiThread.
            MediaScannerConnection.scanFile(context, arrayOf(apkLocalPath), null, null)
            mViewModel.mContext.runOnUiThread {
                mViewModel.mContext.showToast("视频下载成功")
            }
        }

        /**
         * Failures are only logged, with no toast, and warn logs the same message.
         */
        override fun error(task: BaseDownloadTask?, e: Throwable?) {
            LogUtil.show("视频下载失败", "视频下载")
        }

        override fun warn(task: BaseDownloadTask?) {
            LogUtil.show("视频下载失败", "视频下载")
        }
    }
}
