/*
 * A list screen that shows DataInfoBean rows in a HeaderRecyclerView wrapped in a
 * SmartRefreshLayout. The root layout is built either in onCreateView or on the first visible hint
 * if it was not yet built, and each time initData follows to start the first load unless the
 * fragment is in search mode. Pull-to-refresh, load-more, retry and requestSearchData all end in
 * requestData, which resets the page on a first-page request, sets the empty-state text and stops
 * both refresh animations. The adapter is built in initView over mList.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodFragment : BaseFragment() {

    /**
     * Set from the "isSearchVod" argument in onCreate; when true, initData skips the automatic
     * first load, so loading starts only through requestSearchData.
     */
    private var isSearchVod = false
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Page counter; requestData sets it back to 1 for every first-page request.
     */
    private var pageNum = 1
    private var isLastPage = true
    /**
     * Handed to the adapter in initView; requestSearchData checks it for emptiness to pick the
     * full loading view or the inline indicator.
     */
    private val mList = arrayListOf<DataInfoBean>()

    override fun getLayoutId(): Int = R.layout.fragment_recycler_srl

    /**
     * Needs mView to be inflated, otherwise the !! throws.
     */
    override fun getEmptyLayout(): View = mView!!.findViewById<SmartRefreshLayout>(R.id.srl)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mArguments = arguments
        // Arguments are null when the fragment is created without newInstance, and isSearchVod
        // then stays false.
        if (mArguments != null) {
            isSearchVod = mArguments.getBoolean("isSearchVod")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            // Only acts when refreshing is enabled, so a bottom-tab tap does nothing while refresh
            // is switched off.
            if (mView!!.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                // The drag rate is set to 1 just for the zero-delay auto refresh and set back to
                // 2.5 right after, so manual pulls keep the larger rate.
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot()) {
            val eventType = event.eventType
            // Events are addressed by the adapter's hashCode string, so events carrying another
            // adapter's code are ignored.
            if (eventType == mAdapter.hashCode().toString() + "") {
                when (event.operateType) {

                }
            }
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                // Builds the root only once; later visibility changes skip this because isInitRoot
                // is then true.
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        val mContext = mContext!!
        val view = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        // mAdapter is lateinit and first assigned here; reading it before initView runs throws
        // UninitializedPropertyAccessException.
        mAdapter = initMainRecyclerAdapter(mContext, view, mList)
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

    override fun requestSearchData() {
        if (isInitRoot()) {
            // With nothing shown yet the full loading view is used; with rows already present, the
            // inline indicator appears only while the fragment is visible to the user.
            if (mList.isEmpty()) {
                showLoading()
            }else{
                if(isUserVisible()){
                    setLoading(true)
                }
            }
            requestData(true)
        }
    }


    private fun initData() {
        //搜索界面不调用
        if (!isSearchVod) {
            showLoading()
            requestData(true)
        }
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
        // A retry always restarts from page 1.
        requestData(true)
    }

    /**
     * isFirst is true for refresh, initial and search loads and false for load-more.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        setNoDataView("还没有相关商品哦~")
        // Both animations are finished whatever triggered the call, so a pull or a load-more
        // spinner never stays open.
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()

    }


    /**
     * Needs a BaseActivity for the layout manager and the fast-click check, which is why initView
     * passes mContext.
     */
    private fun initMainRecyclerAdapter(
        activity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_music_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Only MainViewHolder instances, which getViewHolder always returns, get their two
            // text views filled with fixed strings.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val v = holder.itemView
                    val bean = list[position]
                    val namePerson = v.findViewById<TypeFaceTextView>(R.id.name_person)
                    namePerson.text="囧妈"
                    val signPerson=v.findViewById<TypeFaceTextView>(R.id.sign_person)
                    signPerson.text="田园"
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (activity.isFastClick()) {
                }
            }
        })
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val mItemAnimator = recyclerView.itemAnimator
        // A zero change duration stops the item animator cross-fading rows when an item changes.
        mItemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {
        /**
         * Stores the flag under the same "isSearchVod" key that onCreate reads.
         */
        fun newInstance(isSearchVod: Boolean = false): GoodFragment {
            val fragment = GoodFragment()
            val args = Bundle()
            args.putBoolean("isSearchVod", isSearchVod)
            fragment.arguments = args
            return fragment
        }
    }

}
