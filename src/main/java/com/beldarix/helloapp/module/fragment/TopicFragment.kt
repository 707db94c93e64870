/*
 * Shows a paged, pull-to-refresh list of topics. The list is either the general topic list or,
 * when the fragment is created for search, topic results for the keyWord field. newInstance stores
 * the search flag in the arguments, and onCreate reads it back. onCreateView, or the first visible
 * hint after the root is built, then sets up the layout and calls initData, which loads at once
 * only in non-search mode; search mode waits for requestSearchData. Refresh, load-more, retry,
 * search and the bottom-tab refresh all end in requestData. requestData resets or advances
 * pageNum, replaces or appends mList in place, and notifies the adapter built in initView. It also
 * sets load-more and the bottom footer from the server's last-page flag.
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
import cn.beldarix.baseframe.bean.TopicListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.TopicDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class TopicFragment : BaseFragment() {

    /**
     * Hands the SmartRefreshLayout to the base class as the view it uses for its empty layout
     * handling.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    companion object {
        /**
         * The default of false gives the plain topic list, loaded on creation. Passing true picks
         * the search endpoint and defers loading until requestSearchData.
         */
        fun newInstance(isSearchVod: Boolean = false): TopicFragment {
            val fragment = TopicFragment()
            val args = Bundle()
            args.putBoolean("isSearchVod", isSearchVod)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Chooses between searchTopic and topicList in requestData, and decides whether initData loads
     * immediately.
     */
    private var isSearchVod: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the fragment is built without newInstance, arguments is null and the flag stays
        // false.
        if (arguments != null) {
            isSearchVod = arguments!!.getBoolean("isSearchVod")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Acts only once the root is built and refresh is enabled. It scrolls to the top and starts a
     * refresh with no delay. The header max drag rate is set to 1 for the autoRefresh call and set
     * back to 2.5 right after.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The next page to request. It is reset to 1 for a first load and incremented after each
     * response with data. For example, a first load asks for page 1 and leaves 2, so the following
     * load-more asks for page 2.
     */
    private var pageNum: Int = 1

    /**
     * Starts true and is overwritten by every response with data. It drives both load-more
     * enabling and the bottom footer.
     */
    private var isLastPage: Boolean = true

    /**
     * Assigned in initView. Code outside the load path checks isInitRoot before reading it.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<TopicListInfoBean>

    /**
     * The adapter is built on this same list instance, so requestData edits it in place and then
     * only needs to notify the adapter.
     */
    internal val mList = ArrayList<TopicListInfoBean>()

    /**
     * Builds the root and starts the first load straight away. setUserVisibleHint covers the case
     * where the root has not yet been built.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Reacts only to events whose eventType equals the string form of this adapter's hashCode, so
     * events aimed at other adapters are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot()) {
            if (event.eventType == mAdapter.hashCode().toString()) {
                event.operateType
            }
        }
    }

    /**
     * Builds the root lazily the first time the fragment becomes visible after its view exists.
     * The isInitRoot check stops a second setup and a duplicate request.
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

    /**
     * A pull-to-refresh calls requestData with true, which restarts at page 1 and replaces the
     * list. A load-more calls it with false, which appends the next page.
     */
    override fun initView(mView: View) {
        val mContext = mContext
        val mRv = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        //设置Adapter
        mAdapter = initMainRecyclerAdapter(mContext, mRv, mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    /**
     * Shows the full-screen loading only while the list is empty. Otherwise it keeps the current
     * rows and sets the loading state only if the fragment is visible. In both cases it reloads
     * from page 1.
     */
    override fun requestSearchData() {
        if (isInitRoot()) {
            if (mList.isEmpty()) {
                showLoading()
            } else {
                if (isUserVisible()) {
                    setLoading(true)
                }
            }
            requestData(true)
        }
    }

    /**
     * In search mode nothing is fetched here; the first load comes from requestSearchData.
     */
    private fun initData() {
        if (!isSearchVod) {
            showLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }


    /**
     * Reloads from page 1 after the base retry handling.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * isFirst resets the page to 1 and, on success, clears mList before adding. Each subscription
     * is added to mContext.addSub(), and results are observed on the main thread so the callbacks
     * can touch views.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        if (isSearchVod) {
            mContext.addSub().add(
                    HttpClient.create()
                            .searchTopic(keyWord, pageNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<BasePageInfoBean<TopicListInfoBean>>(mContext, this) {
                                override fun next(t: BaseResponse<BasePageInfoBean<TopicListInfoBean>>) {
                                    // Both finish calls run whichever gesture started the request,
                                    // so the active spinner is always closed.
                                    showContentView()
                                    setLoading(false)
                                    val t1 = t.data
                                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                    // When data is null, the spinners stop and the content view is
                                    // shown, but pageNum, mList and the footer stay as they were.
                                    if (t1 != null) {
                                        pageNum++
                                        isLastPage = t1.isIsLastPage
                                        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                                        if (isFirst) {
                                            mList.clear()
                                        }
                                        // start is taken before addAll so the inserted range is
                                        // exact. For example, with 20 rows and a 10-item page, the
                                        // adapter is told about 10 items inserted at position 20.
                                        val start = mList.size
                                        if (t1.list != null) mList.addAll(t1.list)
                                        // A first page follows a clear, so a full refresh is
                                        // needed instead of a range insert.
                                        if (isFirst) {
                                            mAdapter.notifyDataSetChanged()
                                        } else {
                                            if (t1.list != null) {
                                                mAdapter.notifyItemRangeInserted(start, t1.list.size)
                                            }
                                        }
                                        // The no-data view depends on the whole list, so it
                                        // appears only when the first page comes back empty.
                                        if (mList.isEmpty()) {
                                            setNoDataView()
                                        }
                                        // The bottom view is attached only on the last page and
                                        // detached otherwise, so it shows only below the final
                                        // page.
                                        if (isLastPage) {
                                            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                        } else {
                                            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                        }
                                    }
                                }

                                // Finishing with false marks the refresh or load as failed.
                                // pageNum and mList are untouched, so the next load-more asks for
                                // the same page again.
                                override fun error(errorInfo: String?) {
                                    super.error(errorInfo)
                                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                                }
                            })
            )
        } else {
            // The non-search branch calls topicList with an empty string and the current page. Its
            // success handling follows the search branch.
            mContext.addSub().add(
                    HttpClient.create()
                            .topicList("", pageNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<BasePageInfoBean<TopicListInfoBean>>(mContext, this) {
                                override fun next(t: BaseResponse<BasePageInfoBean<TopicListInfoBean>>) {
                                    showContentView()
                                    val t1 = t.data
                                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                    if (t1 != null) {
                                        pageNum++
                                        isLastPage = t1.isIsLastPage
                                        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                                        if (isFirst) {
                                            mList.clear()
                                        }
                                        val start = mList.size
                                        if (t1.list != null) mList.addAll(t1.list)
                                        if (isFirst) {
                                            mAdapter.notifyDataSetChanged()
                                        } else {
                                            if (t1.list != null) {
                                                mAdapter.notifyItemRangeInserted(start, t1.list.size)
                                            }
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
                            })
            )
        }
    }

    /**
     * The adapter binds item_topic_list rows from the list it is given, which is mList itself. It
     * also attaches a vertical linear layout to the recycler view.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<TopicListInfoBean>): BaseRecyclerAdapter<TopicListInfoBean> {
        //声明适配器
        val adapter = object : BaseRecyclerAdapter<TopicListInfoBean>(R.layout.item_topic_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Only MainViewHolder instances are bound; any other holder is left untouched.
                if (holder !is MainViewHolder) {
                    return
                }
                val itemView = holder.itemView
                val entity = list[position]
                val icon = itemView.findViewById<ImageView>(R.id.header_icon_person)
                // Loads videoSeal as a 60×60 dp image with 6 dp rounded corners.
                icon.setImageURLRound(entity.videoSeal, StringUtil.dp2px(6f), true, StringUtil.dp2px(60f), StringUtil.dp2px(60f))
                val name = itemView.findViewById<TypeFaceTextView>(R.id.name_person)
                // Builds the name text from keyWord, the topic name and main_color_yellow through
                // AppUtil.putStrSearch.
                name.text = AppUtil.putStrSearch(baseActivity, keyWord, entity.name, R.color.main_color_yellow)
                val vodNum = itemView.findViewById<TypeFaceTextView>(R.id.vod_num_text)
                // Formats the topic's video count with vod_num_format_topic.
                vodNum.text = getString(R.string.vod_num_format_topic, entity.videoNum)
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that isFastClick reports as too quick are dropped, so repeated taps do not
                // open several detail screens.
                if (baseActivity.isFastClick()) {
                    return
                }
                val entity = list[position]
                // Opens the detail screen with the topic id and the whole entity.
                TopicDetailActivity.newInstance(baseActivity, entity.id, entity)
            }

        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL

        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration lets changed rows redraw at once instead of animating.
        itemAnimator.changeDuration = 0

        recyclerView.layoutManager = manager
        recyclerView.setAdapter(adapter)
        return adapter
    }


}
