/*
 * A fragment that shows a vertical list of ten progress rows built in memory, inside a
 * pull-to-refresh layout with load-more. Setup is lazy: initRootLayout and initData run once the
 * view exists and the fragment is visible. That happens either in onCreateView, in
 * setUserVisibleHint, or in dealData, and isInitRoot stops the setup from running twice. Both
 * refresh paths go through requestData, which only resets paging, shows the content and closes the
 * indicators.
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
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import kotlinx.android.synthetic.main.fragment_decorate.view.*
import kotlinx.android.synthetic.main.item_decorate_jindu.view.*

class DecorateFragment : BaseFragment() {
    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    companion object {
        /**
         * The type is stored in the arguments Bundle under "type", and onCreate reads it back.
         * This keeps the value when the system recreates the fragment, which a constructor
         * parameter would not.
         */
        fun newInstance(type: Int = 0): DecorateFragment {
            val fragment = DecorateFragment()
            Bundle().apply {
                putInt("type", type)
                fragment.arguments = this
            }
            return fragment
        }
    }

    private var mAdapter: BaseRecyclerAdapter<BaseDataBean>? = null
    private var type = 0
    // Only requestData touches pageNum, and it resets it to 1 on a first-page request.
    private var pageNum = 1
    private var isLastPage = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_decorate
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Runs only after the root layout exists and refresh is enabled. fling(0) is issued before
        // smoothScrollTo(0, 0) so the scroll view ends at the top. The drag rate is lowered to 1.0
        // just for autoRefresh(0) and then restored to 2.5.
        if (isInitRoot()) {
            if (mView.srl.isEnableRefresh) {
                mView.nest_scroll_view.fling(0)
                mView.nest_scroll_view.smoothScrollTo(0, 0)
                mView.srl.headerMaxDragRate = 1.0f
                mView.srl.autoRefresh(0)
                mView.srl.headerMaxDragRate = 2.5f
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lazy path for a fragment that becomes visible after its view was created. The isInitRoot
        // check keeps repeated visibility changes from reloading.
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is already visible when created, setup runs now; otherwise it waits for
        // setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    private val list = ArrayList<BaseDataBean>()
    private fun initOperateData() {
        // Clearing first keeps a second initView from doubling the list. The result is ten beans
        // where only index 0 has selectBase true.
        list.clear()
        for (i in 0..9) {
            list.add(BaseDataBean().apply {
                this.selectBase = i == 0
            })
        }
    }

    override fun initView(mView: View) {
        initOperateData()
        // The adapter gets this same list instance, so rows read whatever the list holds.
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, list)
        mContext.initSrlMaterialHeader(mView.srl)
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
        mView.decorate_text.setOnClickListener {
            // Tapping decorate_text swaps the no-data layout for the refresh layout.
            mView.decorate_no_data_layout.visibility = View.GONE
            mView.srl.visibility = View.VISIBLE
        }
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

    override fun getData() {
        // Blocks the calling thread for 500 ms.
        Thread.sleep(500)
    }

    override fun dealData() {
        // Sets up the root only if it is not built yet. It returns early when the host activity is
        // gone, because setup would need it.
        if (!isInitRoot()) {
            if (null == activity || mContext.isFinishing
                || mContext.isDestroyed
            ) {
                //被回收了，由于activity为null,initData无效
                return
            }
            initRootLayout()
            initData()
        }
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // Only a first-page request resets pageNum. Both finish calls run every time so neither
        // the refresh nor the load-more indicator is left spinning.
        if (isFirst) {
            pageNum = 1
        }
        showContentView()
        mView.srl.finishLoadmore()
        mView.srl.finishRefresh()
    }

    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        // Nested scrolling is off so the list scrolls together with the enclosing
        // nest_scroll_view.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter =
            object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_decorate_jindu, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val itemView = holder.itemView
                        val info = list[position]
                        // Pads to two digits: position 0 gives "01", and position 9 gives "10".
                        val showPosition =
                            if (position + 1 < 10) "0" + (position + 1) else "" + (position + 1)
                        itemView.position_text.text = showPosition
                        itemView.title_text.text = "工匠抢单"
                        itemView.title_text.isSelected = info.selectBase
                        // selectBase drives both the status text and the selected state of every
                        // view in the row, so only the first row appears as "已接单".
                        if (info.selectBase) {
                            itemView.status_text.text = "已接单"
                        } else {
                            itemView.status_text.text = "等待接单"
                        }
                        itemView.status_text.isSelected = info.selectBase
                        itemView.jindu_img.isSelected = info.selectBase
                        itemView.result_text.text = "查看工匠"
                        itemView.result_text.isSelected = info.selectBase
                        // The jindu_layout is hidden on the last row (position 9 of 10). Status
                        // and result texts show only for positions 0 and 1.
                        itemView.jindu_layout.visibility =
                            if (position == list.size - 1) View.GONE else View.VISIBLE
                        itemView.status_text.visibility = if (position > 1) View.GONE else View.VISIBLE
                        itemView.result_text.visibility = if (position > 1) View.GONE else View.VISIBLE
                    }
                }
            }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val bean = list[position]
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A change duration of 0 makes item updates redraw without the change animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }


}
