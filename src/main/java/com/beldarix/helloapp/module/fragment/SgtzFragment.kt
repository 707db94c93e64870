/*
 * Shows a vertical list of placeholder cards, each a rounded image sized to the screen width with
 * a fixed title, inside a SmartRefreshLayout. newInstance packs the type and category id into the
 * arguments, and onCreate reads them back. initView fills mList and binds the adapter, which reads
 * items from that same list by position. Loading starts from onCreateView if the fragment is
 * already visible, or later from setUserVisibleHint, in both cases through initRootLayout then
 * initData. Pull-to-refresh, load-more, retry and bottom-button reselection all end in
 * requestData.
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
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SgtzFragment : BaseFragment() {

    /**
     * Read from the "categoryId" argument in onCreate; stays 0 when the fragment was created
     * without arguments.
     */
    private var categoryId = 0
    private var mAdapter: BaseRecyclerAdapter<BaseDataBean>? = null
    private var type = 0
    private var pageNum = 1
    /**
     * Paging state: pageNum goes back to 1 on each refresh in requestData.
     */
    private var isLastPage = true
    /**
     * Backing list shared with the adapter, so clearing or refilling it changes what the adapter
     * shows once the adapter is notified.
     */
    private val mList = ArrayList<BaseDataBean>()
    override fun getEmptyLayout(): View = (mView.findViewById(R.id.srl) as SmartRefreshLayout)

    /**
     * The range 0..10 is inclusive, so this adds 11 empty beans. It clears the list first so that
     * calling initView again does not double it.
     */
    private fun initShopData() {
        mList.clear()
        for (i in 0..10) {
            val bean = BaseDataBean()
            mList.add(bean)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            categoryId = bundle.getInt("categoryId")
            type = bundle.getInt("type")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_recycler_srl


    /**
     * Only acts after the root layout is built and refresh is enabled. It scrolls to the top,
     * triggers a refresh with no delay using a max drag rate of 1f, then sets the rate back to
     * 2.5f for later manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if ((mView.findViewById(R.id.srl) as SmartRefreshLayout).isEnableRefresh) {
                (mView.findViewById(R.id.recycler_view) as HeaderRecyclerView).smoothScrollToPosition(0)
                (mView.findViewById(R.id.srl) as SmartRefreshLayout).setHeaderMaxDragRate(1f)
                (mView.findViewById(R.id.srl) as SmartRefreshLayout).autoRefresh(0)
                (mView.findViewById(R.id.srl) as SmartRefreshLayout).setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // All three checks are needed. The view must exist, the page must be visible, and the root
        // must not be built yet, so a page that becomes visible again does not reload.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers the case where the fragment is already visible when its view is created;
        // otherwise setUserVisibleHint starts loading later.
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }


    override fun initView(mView: View) {
        initShopData()
        val mContext = mContext
        val mRecyclerView = (mView.findViewById(R.id.recycler_view) as HeaderRecyclerView)
        mAdapter = initMainRecyclerAdapter(mContext, mRecyclerView, mList)
        val mRefresh = (mView.findViewById(R.id.srl) as SmartRefreshLayout)
        mContext.initSrlMaterialHeader(mRefresh)
        val mEmptyLayout = mEmptyLayout
        mEmptyLayout?.setIsNest(true)
        mContext.initSrlRecycler(mRefresh, mView.findViewById(R.id.recycler_view) as HeaderRecyclerView, false, false)
        (mView.findViewById(R.id.srl) as SmartRefreshLayout).setOnRefreshListener({ v ->
            requestData(true)
        })
        (mView.findViewById(R.id.srl) as SmartRefreshLayout).setOnLoadmoreListener({
            requestData(false)

        })
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }


    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * isFirst resets pageNum to 1. Both finish calls run on every path, so whichever indicator the
     * user triggered, refresh or load-more, always stops.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        showContentView()
        (mView.findViewById(R.id.srl) as SmartRefreshLayout).finishLoadmore()
        (mView.findViewById(R.id.srl) as SmartRefreshLayout).finishRefresh()
    }

    companion object {

        /**
         * Keys must match the ones read in onCreate. Both values default to 0.
         */
        fun newInstance(type: Int = 0, categoryId: Int = 0): SgtzFragment {
            val fragment = SgtzFragment()
            val args = Bundle()
            args.putInt("categoryId", categoryId)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }


    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {

        val maxHeight: Int
        val maxWidth: Int
        // Card width is the screen width minus 12dp on each side, and height is width/1.6. For
        // example, if displayW is 1080 and dp2px(12f) is 36, width = 1080 − 72 = 1008 and height =
        // (1008 / 1.6).toInt() = 630.
        maxWidth = App.displayW - StringUtil.dp2px(12f) * 2
        maxHeight = (maxWidth / 1.6f).toInt()
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_sgtz, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Smart-casts the holder. getViewHolder always creates a MainViewHolder, so any
                // other holder type is skipped.
                if (holder !is MainViewHolder) {
                    return
                }
                val mView = holder.itemView
                val bean = list[position]
                // Fixes the view size before loading so the image is requested at exactly maxWidth
                // × maxHeight.
                viewSetLayoutParamsWh(mView.findViewById(R.id.content_img), maxWidth, maxHeight)
                (mView.findViewById(R.id.content_img) as ImageView)
                        .setImageURLRound(R.drawable.wode_beijing, 0, true, maxWidth, maxHeight)
                val tvTitle = (mView.findViewById(R.id.title_text) as TypeFaceTextView)
                tvTitle.text = "平面布置图"
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Clicks that isFastClick reports as too close together are dropped.
                if (!baseActivity.isFastClick()) {
                    val bean = list[position]

                }
            }
        })
        val mManager = LinearLayoutManager(baseActivity)
        mManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0//设置刷新不闪动
        recyclerView.layoutManager = mManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
