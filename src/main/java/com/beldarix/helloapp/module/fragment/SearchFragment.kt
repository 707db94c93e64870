/*
 * Shows a two-column staggered grid of product cards with pull-to-refresh and load-more, filled
 * here with ten placeholder beans rather than fetched data. The view is built lazily: onCreateView
 * builds it at once if the fragment is already visible, and otherwise setUserVisibleHint builds it
 * the first time it becomes visible. After that, refresh, load-more, retry, requestSearchData and
 * clickBottomRefresh all end in requestData. mList is the same list the adapter holds, so
 * requestData edits it in place and then calls notifyDataSetChanged.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.setImageURLRoundTop
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.AutoLineLayout
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.widget.LayoutIntro
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.DecimalFormat

class SearchFragment : BaseFragment() {

    companion object {
        /**
         * Stores type 0 under the "type" key, which onCreate reads back into the type field.
         */
        fun newInstance(): SearchFragment {
            val fragment = SearchFragment()
            val args = Bundle()
            args.putInt("type", 0)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private var type: Int = 0
    /**
     * Reset to 1 by requestData whenever isFirst is true.
     */
    private var pageNum = 1
    private var isLastPage = true
    /**
     * Passed by reference into the adapter, so it must be changed in place, not reassigned, for
     * the grid to see updates.
     */
    private val mList = ArrayList<BaseDataBean>()

    override fun getEmptyLayout(): View {
        return getMView().findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            type = arguments.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Runs only when the view exists and the fragment has just become visible; the isInitRoot
     * check stops the root layout and first load from being built again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * If the fragment is not yet visible, setup waits for setUserVisibleHint instead.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return getMView()
    }

    /**
     * Does nothing until the root is built. It scrolls to the top and triggers a refresh with no
     * delay. The header's maximum drag rate is 1 only around the autoRefresh call and is put back
     * to 2.5 afterwards.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    override fun initView(mView: View) {
        mAdapter = initMainRecyclerAdapter(mContext!!,
                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
                mList)
        val header = MaterialHeader(mContext!!)
        header.setColorSchemeColors(mView.resources.getColor(R.color.red_f0))
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setRefreshHeader(header)
        // A pull-down refresh requests the first page; a load-more gesture below requests with
        // isFirst false.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * The loading view is shown only while content is hidden, so a search on a list already on
     * screen reloads without covering it.
     */
    override fun requestSearchData() {
        if (isInitRoot()) {
            if (isHideContent()) {
                showLoading()
            }
            requestData(true)
        }
    }


    private fun initData() {
        if (isHideContent()) {
            showLoading()
        }
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        if (isHideContent()) {
            showLoading()
        }
        requestData(true)
    }

    /**
     * Either way the list is rebuilt from scratch. Both finish calls are made, so whichever
     * indicator is running, refresh or load-more, is stopped.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        mList.clear()
        // The range 0..9 is inclusive, giving ten items.
        for (i in 0..9) {
            mList.add(BaseDataBean())
        }
        mAdapter.notifyDataSetChanged()
        showContentView()
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }


    /**
     * Example: with a display 1080 px wide and 8dp equal to 24 px, itemWidth is (1080 - 48) / 2 =
     * 516 and imgHeight is (516 / 1.7).toInt() = 303.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val padddingMax = StringUtil.dp2px(8f)
        recyclerView.setPadding(padddingMax, 0, padddingMax, 0)
        val itemWidth = (App.getDisplayW() - padddingMax * 2) / 2
        val imgHeight = (itemWidth / 1.7f).toInt()
        val format = DecimalFormat("0.00")
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_main_tj, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]
                    //设置宽度
                    viewSetLayoutParamsWh(view.findViewById<FrameLayout>(R.id.tj_root_layout), itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Even positions get the first title and odd positions the longer one.
                    if (position % 2 == 0) {
                        view.findViewById<TypeFaceTextView>(R.id.tj_title_text).text = "热水器连接管2.5m"
                    } else {
                        view.findViewById<TypeFaceTextView>(R.id.tj_title_text).text = "热水器连接管2.5m热水器连接管2.5m"
                    }
                    viewSetLayoutParamsWh(view.findViewById<ImageView>(R.id.tj_img), ViewGroup.LayoutParams.MATCH_PARENT, imgHeight)
                    // Loads the local drawable with only the top corners rounded, at a 6dp radius.
                    setImageURLRoundTop(view.findViewById<ImageView>(R.id.tj_img), R.drawable.wode_beijing, StringUtil.dp2px(6f))
                    view.findViewById<TypeFaceTextView>(R.id.tj_money_text).text = StringUtil.getRMBTip() + format.format(12.5) + "/米"
                    // Holders are recycled, so the old tags are cleared first; without this, tags
                    // from an earlier binding would pile up.
                    view.findViewById<AutoLineLayout>(R.id.tj_auto_layout).removeAllViews()
                    // Adds one LayoutIntro per entry in info.listBase, with its intro_text set to
                    // that entry's titleBase.
                    for (item in info.listBase) {
                        val introLayout = LayoutIntro(mContext!!);
                        introLayout.findViewById<TypeFaceTextView>(R.id.intro_text).text = item.titleBase
                        view.findViewById<AutoLineLayout>(R.id.tj_auto_layout).addView(introLayout)
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Returns early when baseActivity.isFastClick() reports true.
                if (baseActivity.isFastClick()) {
                    return
                }
                val info = list[position]
            }
        })
        // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items to close
        // gaps on its own, so the scroll listener below calls invalidateSpanAssignments itself.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        // Re-assign spans once scrolling stops near the top of the list
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Holds the first visible position of each column; its size matches the span count
                // of 2.
                var positions = IntArray(2)
                manager.findFirstVisibleItemPositions(positions)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (positions[0] == 1 || positions[1] == 1)) {
                    manager.invalidateSpanAssignments()
                }
            }
        })
        val itemAnimator = recyclerView.itemAnimator
        // Changed items are redrawn without a change animation when notifyDataSetChanged rebinds
        // them.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

}
