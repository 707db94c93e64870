/*
 * Shows a two-column staggered grid of product cards inside a pull-to-refresh layout, filling it
 * with locally built entries instead of a response. newInstance stores type and categoryId in the
 * arguments, and onCreate reads them back. onCreateView, or setUserVisibleHint once the view
 * exists, builds the root layout and runs initData, which shows the loading state and calls
 * requestData(true). initView connects the refresh and load-more gestures to requestData, which
 * rebuilds mList, notifies the adapter and ends both animations.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.DecimalFormat

class ShopItemFragment : BaseFragment() {
    companion object {
        /**
         * Both parameters default to 0, and onCreate leaves its fields at 0 when arguments are
         * absent, so newInstance() and a missing bundle give the same state.
         */
        fun newInstance(type: Int = 0, categoryId: Int = 0): ShopItemFragment {
            val fragment = ShopItemFragment()
            val bundle = Bundle()
            bundle.putInt("categoryId", categoryId)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    //获取空的页面里的setNest()
    override fun getEmptyLayout(): View {
        // Needs getMView() to be non-null already, since the result is looked up from the root
        // view with a non-null assertion.
        return getMView()!!.findViewById(R.id.srl)
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private var pageNum = 1
    /**
     * Set false by a refresh and true by any load-more call; requestData itself never reads it.
     */
    var isLastPage: Boolean = true
    private var categoryId = 0
    private var type = 0

    /**
     * The same list instance is passed to the adapter, which reads list[position] from it, so
     * every change here must be followed by a notify call.
     */
    private val mList = ArrayList<BaseDataBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            categoryId = arguments!!.getInt("categoryId")
            type = arguments!!.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Before the root layout exists the lookups below would find nothing, so the tap is
        // ignored.
        if (!isInitRoot()) return
        if (getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            //返回顶部
            getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            // Drops the header's maximum drag rate to 1 for the triggered refresh, then restores
            // 2.5 for manual pulls; autoRefresh(0) starts it with no delay.
            getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        // Lazy path: the root is built and the first load runs only when the page becomes visible
        // and has not yet been initialised.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }

    override fun initView(mView: View) {
        val color = mView.resources.getColor(R.color.transparent)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setBackgroundColor(color)
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).setBackgroundColor(color)

        mEmptyLayout?.setIsNest(true)

        // The adapter is created before the listeners are attached, so a refresh callback never
        // reaches the lateinit mAdapter before it is assigned.
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        mContext.initSrlMaterialHeader(mView.findViewById<SmartRefreshLayout>(R.id.srl))
        mContext.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById(R.id.recycler_view), false, false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * @param isFirst true刷新 false 加载更多
     */
    fun requestData(isFirst: Boolean) {
        // Calls made before the root layout exists return without touching the list or the refresh
        // layout.
        if (!isInitRoot()) return
        // A refresh resets the page and empties the list; a load-more keeps the current items and
        // appends to them.
        if (isFirst) {
            pageNum = 1
            mList.clear()
            isLastPage = false
        } else {
            isLastPage = true
        }


        // 0..20 is inclusive, so each call adds 21 entries: a refresh leaves 21, and two further
        // load-mores bring the list to 63.
        for (i in 0..20) {
            val dataBean = BaseDataBean()
            dataBean.titleBase = "材质$i"
            // Runs twice, putting the bean itself into its own listBase, so each card renders two
            // intro chips that both carry that entry's title.
            for (i2 in 0..1) {
                dataBean.listBase.add(dataBean)
            }
            mList.add(dataBean)
        }


        mAdapter.notifyDataSetChanged()
        showContentView()
        //刷新完成回调
        getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {

        val padddingMax = StringUtil.dp2px(8f)
        recyclerView.setPadding(padddingMax, 0, padddingMax, 0)
        // For a 1080 px wide screen where dp2px(8f) returns 24, itemWidth is (1080 - 48) / 2 = 516
        // and imgHeight is 516 / 1.7 = 303.5, truncated to 303.
        val itemWidth = (App.getDisplayW() - padddingMax * 2) / 2
        val imgHeight = ((itemWidth) / 1.7f).toInt()

        // The "0.00" pattern always prints two decimals, so 12.5 shows as 12.50.
        val format = DecimalFormat("0.00")

        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_main_tj, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]

                    // Height -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT; the width is
                    // fixed to one column.
                    viewSetLayoutParamsWh(view.findViewById<FrameLayout>(R.id.tj_root_layout), itemWidth, -2)
                    // Alternating short and long titles by position give the cards different
                    // heights in the staggered grid.
                    if (position % 2 == 0) {
                        view.findViewById<TypeFaceTextView>(R.id.tj_title_text).text = "热水器连接管2.5m"
                    } else {
                        view.findViewById<TypeFaceTextView>(R.id.tj_title_text).text = "热水器连接管2.5m热水器连接管2.5m"
                    }

                    val imgIv = view.findViewById<ImageView>(R.id.tj_img)
                    viewSetLayoutParamsWh(imgIv, -1, imgHeight)
                    view.findViewById<ImageView>(R.id.tj_img).setImageURLRoundTop(R.drawable.wode_beijing, StringUtil.dp2px(6f))

                    view.findViewById<TypeFaceTextView>(R.id.tj_money_text).text = StringUtil.getRMBTip() + "${format.format(12.5)}/米"

                    // Recycled holders still hold the chips from their last binding; without this
                    // clear, the chips would pile up on every rebind.
                    view.findViewById<AutoLineLayout>(R.id.tj_auto_layout).removeAllViews()
                    info.listBase.forEach {
                        val introLayout = LayoutIntro(mContext)
                        introLayout.findViewById<TypeFaceTextView>(R.id.intro_text).text = it.titleBase
                        view.findViewById<AutoLineLayout>(R.id.tj_auto_layout).addView(introLayout)
                    }


                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)

            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // A rapid repeat tap returns early, before the item is read.
                if (baseActivity.isFastClick()) {
                    return
                }
                val info = list[position]
            }
        })
        //设置GridLayoutManager
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With gap handling off, items are not moved on their own to fill holes; the scroll
        // listener below does that instead.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Sized to the span count of 2, since findFirstVisibleItemPositions fills one
                // entry per span; a newState of 0 means the scroll is idle.
                val first = IntArray(2)
                manager.findFirstVisibleItemPositions(first)
                // re-layout spans once idle near the top to close gaps left by GAP_HANDLING_NONE
                if (newState == 0 && (first[0] == 1 || first[1] == 1)) {
                    manager.invalidateSpanAssignments()
                }
            }
        })
        val itemAnimator = recyclerView.itemAnimator
        // Zero change duration makes rebound items update at once, without a crossfade.
        itemAnimator.changeDuration = 0

        // The layout manager is set before the adapter, so the first layout already uses the
        // two-span grid.
        recyclerView.layoutManager = manager

        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

}
