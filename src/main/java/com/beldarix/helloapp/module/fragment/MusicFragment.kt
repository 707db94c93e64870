/*
 * Shows a pull-to-refresh, paged list of music entries and chooses one of three requests from its
 * arguments: a keyword search, the collected-music list, or a general music list. newInstance
 * stores the two flags, onCreate reads them back, and onCreateView builds the root layout and then
 * starts the first load, unless the fragment is in search mode. requestData is the single loading
 * path: refresh and retry restart at page one, and load-more asks for pageNum. Each response
 * appends to mList, which the adapter reads directly, and updates isLastPage, which controls
 * load-more and the bottom footer.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.MusicListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.MusicDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

/**
 **热门音乐榜
 */
class MusicFragment : BaseFragment() {
    /**
     * Assigned in initView; its backing list is mList itself, so rows appear only when mList is
     * changed and the adapter is then notified.
     */
    internal lateinit var mAdapter: BaseRecyclerAdapter<MusicListInfoBean>
    /**
     * Read from arguments. When true, initData does not load automatically, and requestData calls
     * searchMusic with keyWord.
     */
    private var isSearchVod: Boolean = false
    /**
     * Next page to ask for. Refresh resets it to 1 and each non-null response adds one, so after a
     * refresh loads page 1, a load-more asks for page 2.
     */
    internal var pageNum = 1
    /**
     * Starts true and is overwritten by every response with data; it drives isEnableLoadmore and
     * the footer.
     */
    internal var isLastPage = true
    internal val mList = ArrayList<MusicListInfoBean>()
    /**
     * Selects collectMusicList when isSearchVod is false, because the search branch is tested
     * first. It also swaps the row's count text for the collect toggle.
     */
    internal var isCollectMusic = false

    /**
     * The refresh layout is the view handed to the base class as the empty-state target.
     */
    override fun getEmptyLayout(): View = mView.findViewById(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is created without newInstance; both flags then
        // stay false, which gives the general music list.
        val bundle = arguments
        if (bundle != null) {
            isSearchVod = bundle.getBoolean("isSearchVod")
            isCollectMusic = bundle.getBoolean("isCollectMusic")
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }


    /**
     * Does nothing until the root layout exists or while refresh is disabled. Otherwise it scrolls
     * to the top and triggers a refresh.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {
            return
        }
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            // The drag rate is lowered to 1 only around the autoRefresh call and then restored to
            // 2.5.
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }


    /**
     * Runs on the main thread and returns early before the root layout exists, since mAdapter may
     * not be assigned yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (!isInitRoot) {
            return
        }
        // Only events whose eventType equals this adapter's hashCode string are considered; the
        // collect click passes that same string.
        if (event.eventType == mAdapter.hashCode().toString()) {
            when (event.operateType) {
            }
        }
    }

    /**
     * Lazy start: once the view exists and the page becomes visible for the first time without a
     * root layout, it builds the layout and loads.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the root layout and triggers the first load before returning mView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Creates the adapter over mList. Pull-down restarts at page one, and pull-up continues from
     * pageNum.
     */
    override fun initView(mView: View) {
        val mContext = mContext
        mAdapter = initMainRecyclerAdapter(mContext,
                mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refreshLayout -> requestData(true) }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { refreshLayout -> requestData(false) }
    }

    /**
     * Shows the full-screen loader when nothing is listed yet; otherwise it shows the inline
     * indicator only while visible. Either way it reloads from page one.
     */
    override fun requestSearchData() {
        if (!isInitRoot) {
            return
        }
        if (mList.isEmpty()) {
            showLoading()
        } else if (isUserVisible()) {
            setLoading(true)
        }
        requestData(true)
    }

    /**
     * In search mode nothing is fetched here; loading waits for requestSearchData.
     */
    private fun initData() {
        if (!isSearchVod) {
            showLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
    }

    /**
     * A retry always starts over from page one.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * isFirst means replace the list, starting at page 1; false means append the page in pageNum.
     * All three branches handle responses identically apart from the request they send.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        if (isSearchVod) {
            // Results are observed on the main thread because next and error touch views directly.
            mContext.addSub().add(HttpClient.create().searchMusic(keyWord, pageNum)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<BasePageInfoBean<MusicListInfoBean>>(mContext, this@MusicFragment) {
                        override fun next(t: BaseResponse<BasePageInfoBean<MusicListInfoBean>>) {
                            // 网络得到 数据后执行操作
                            showContentView()
                            // Only the search branch clears the inline loader, matching
                            // setLoading(true) in requestSearchData.
                            setLoading(false)
                            val data = t.data
                            // Both finishes are called whichever gesture started the request, so
                            // neither header nor footer is left spinning.
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            if (data != null) {
                                // pageNum advances only when data is non-null; a null payload
                                // leaves it alone, so the next load-more asks for the same page
                                // again.
                                pageNum++
                                isLastPage = data.isIsLastPage
                                mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableLoadmore = !isLastPage
                                if (isFirst) {
                                    mList.clear()
                                }
                                // The start index is taken before appending. With 20 rows and 10
                                // new ones, the insert is reported at position 20 with count 10.
                                val position = mList.size
                                if (data.list != null) mList.addAll(data.list)
                                // A first page may have replaced every row, so the whole set is
                                // refreshed rather than a range.
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else if (data.list != null) {
                                    mAdapter.notifyItemRangeInserted(position, data.list.size)
                                }
                                // Checked after the update, so a first page with no entries shows
                                // the no-data view.
                                if (mList.isEmpty()) {
                                    setNoDataView()
                                }
                                // The bottom footer appears only once the server reports the last
                                // page, and is removed otherwise.
                                if (isLastPage) {
                                    mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                } else {
                                    mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                }
                            }
                        }

                        // finishLoadmore(false) and finishRefresh(false) end both gestures as
                        // failed; pageNum and mList are left unchanged.
                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                        }

                    }))
        } else if (isCollectMusic) {
            // Same handling as the search branch but without setLoading(false), since only
            // requestSearchData sets the inline loader.
            mContext.addSub().add(HttpClient.create().collectMusicList(pageNum)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<BasePageInfoBean<MusicListInfoBean>>(mContext, this@MusicFragment) {
                        override fun next(t: BaseResponse<BasePageInfoBean<MusicListInfoBean>>) {
                            // 网络得到 数据后执行操作
                            showContentView()
                            val data = t.data
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            if (data != null) {
                                pageNum++
                                isLastPage = data.isIsLastPage
                                mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableLoadmore = !isLastPage
                                if (isFirst) {
                                    mList.clear()
                                }
                                val position = mList.size
                                if (data.list != null) mList.addAll(data.list)
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else if (data.list != null) {
                                    mAdapter.notifyItemRangeInserted(position, data.list.size)
                                }
                                if (mList.isEmpty()) {
                                    setNoDataView()
                                }
                                if (isLastPage) {
                                    mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                } else {
                                    mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                }
                            }
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                        }

                    }))
        } else {
            // Sends pageNum with a fixed first argument; responses are handled exactly as in the
            // other two branches.
            mContext.addSub().add(HttpClient.create().musicList(0, pageNum)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<BasePageInfoBean<MusicListInfoBean>>(mContext, this@MusicFragment) {
                        override fun next(t: BaseResponse<BasePageInfoBean<MusicListInfoBean>>) {
                            // 网络得到 数据后执行操作
                            showContentView()
                            val data = t.data
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            if (data != null) {
                                pageNum++
                                isLastPage = data.isIsLastPage
                                mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableLoadmore = !isLastPage
                                if (isFirst) {
                                    mList.clear()
                                }
                                val position = mList.size
                                if (data.list != null) mList.addAll(data.list)
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else if (data.list != null) {
                                    mAdapter.notifyItemRangeInserted(position, data.list.size)
                                }
                                if (mList.isEmpty()) {
                                    setNoDataView()
                                }
                                if (isLastPage) {
                                    mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                } else {
                                    mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                }
                            }
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                        }

                    }))
        }
    }


    /**
     * Builds the row adapter over the given list, sets click handling that opens the detail
     * screen, and attaches a vertical linear layout manager to the recycler.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity,
                                        recyclerView: HeaderRecyclerView,
                                        list: ArrayList<MusicListInfoBean>):
            BaseRecyclerAdapter<MusicListInfoBean> {
        val mainAdapter =
                object : BaseRecyclerAdapter<MusicListInfoBean>(R.layout.item_music_list, list) {
                    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                        return MainViewHolder(view)
                    }

                    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                        if (holder is MainViewHolder) {
                            val view = holder.itemView
                            // Reads from the same list the adapter was built with, so the position
                            // indexes mList.
                            val info = list[position]
                            view.findViewById<ImageView>(R.id.header_icon_person).setImageURLRound(
                                    info.seal, StringUtil.dp2px(6f), true, StringUtil.dp2px(60f), StringUtil.dp2px(60f))
                            view.findViewById<TypeFaceTextView>(R.id.name_person).text =
                                    AppUtil.putStrSearch(baseActivity, keyWord, info.name, R.color.main_color_yellow)
                            view.findViewById<TypeFaceTextView>(R.id.sign_person).text = info.author
                            view.findViewById<TypeFaceTextView>(R.id.vod_num_text).text =
                                    getString(R.string.vod_num_format_topic, info.videoNum)
                            // Both branches set visibility explicitly because recycled rows keep
                            // whatever the previous binding left.
                            if (isCollectMusic){
                                view.findViewById<TypeFaceTextView>(R.id.vod_num_text).visibility = View.GONE
                                view.findViewById<TypeFaceTextView>(R.id.shoucang_img).visibility = View.VISIBLE
                            }else{
                                view.findViewById<TypeFaceTextView>(R.id.vod_num_text).visibility = View.VISIBLE
                                view.findViewById<TypeFaceTextView>(R.id.shoucang_img).visibility = View.GONE
                            }
                            // Any non-zero isCollect counts as collected.
                            view.findViewById<TypeFaceTextView>(R.id.shoucang_img).isSelected = info.isCollect != 0
                            view.findViewById<TypeFaceTextView>(R.id.shoucang_img).setOnClickListener {
                                if (!AppUtil.isFastClick()) {
                                    // The tag is the adapter's hashCode string (this is the
                                    // adapter object here), the value eventInfo compares against.
                                    // Afterwards isCollect is flipped locally between 0 and 1
                                    // without waiting for a result, and the next bind reads the
                                    // selected state from it.
                                    mContext.requestCollect(3, info.id, view,this.hashCode().toString())
                                    if (info.isCollect != 0) {
                                        info.isCollect = 0
                                    } else {
                                        info.isCollect = 1
                                    }
                                }
                            }
                        }
                    }
                }
        mainAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Fast repeated taps are ignored, so one tap opens one detail screen.
                if (!baseActivity.isFastClick()) {
                    val info = list[position]
                    MusicDetailActivity.newInstance(baseActivity,
                            info.id,info)
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator: RecyclerView.ItemAnimator = recyclerView.itemAnimator
        // A zero change duration makes changed rows redraw at once without a cross-fade.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mainAdapter
        return mainAdapter
    }

    companion object {
        /**
         * Both flags default to false, giving the general list. They are stored as arguments so
         * onCreate can read them back.
         */
        fun newInstance(isSearchVod:Boolean = false,isCollectMusic:Boolean= false): MusicFragment {
            val fragment = MusicFragment()
            val args = Bundle()
            args.putBoolean("isSearchVod", isSearchVod)
            args.putBoolean("isCollectMusic", isCollectMusic)
            fragment.arguments = args
            return fragment
        }
    }
}
