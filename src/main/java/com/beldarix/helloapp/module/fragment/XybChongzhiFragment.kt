/*
 * Shows a single-choice list of KindInfoBean packages loaded with httpApi.taocanList(0) and opens
 * ZhifuDialogFragment for the chosen one. onCreateView builds the root layout and sends the
 * request, and setUserVisibleHint does the same when the fragment becomes visible before its root
 * is built. The response comes back through initViewDataList under request type 1, which replaces
 * mList, preselects the first entry and adds the footer. Item clicks leave only the clicked entry
 * selected, and the confirm button reads that selection.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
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
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 充值套餐选择
 */
class XybChongzhiFragment : BaseFragment() {
    /**
     * Filled from the "type" argument that newInstance stores; stays 0 when the fragment has no
     * arguments.
     */
    private var type = 0

    private var pageNum = 1
    private var isLastPage = true
    private val mList = ArrayList<KindInfoBean>()
    /**
     * Assigned in initView; eventInfo matches incoming events against this adapter's hashCode.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>


    override fun getEmptyLayout(): View {
        // Reads from mView, so it needs the layout to be inflated already.
        return mView!!.findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            type = arguments!!.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_xyb_chongzhi
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {
        }
    }

    /**
     * 接收列表刷新事件
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot) {
            // An event counts only when its eventType equals this adapter's hashCode as a string,
            // so events meant for other adapters are ignored.
            if (event.eventType == mAdapter.hashCode().toString()) {
                event.operateType
            }
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds and loads only once: the view must exist, be visible to the user and not yet have
        // its root initialised.
        if (isInitView() && isVisibleToUser) {
            if (!isInitRoot) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        val mContext = mContext
        mAdapter = initXiangceRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
           // isFastClick drops rapid repeat taps so that only one payment dialog opens.
           if(mContext.isFastClick){
               return@setOnClickListener
           }
            if(mList.isEmpty()){
                return@setOnClickListener
            }
            // The first selected item's id is used. If "15" is selected it becomes 15 after
            // toInt(); if nothing is selected, "0" is passed.
            var orderId ="0";
            for(item in mList){
                if(item.isSelect){
                    orderId = item.id
                    break
                }
            }
            val mFragment =ZhifuDialogFragment.newInstance("0",2,true,"",orderId.toInt())

            // Showing it through childFragmentManager ties the dialog's lifetime to this fragment.
            mFragment.show(childFragmentManager, ZhifuDialogFragment::class.java.name)
        }

    }


    override fun requestSearchData() {
        if (isInitRoot) {
            // The loading view appears only when content is hidden, so a refresh over visible rows
            // does not blank them.
            if (isHideContent()) {
                showLoading()
            }
            requestData()
        }

    }

    private fun initData() {
        showLoading()
        requestData()
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    override fun retry() {
        super.retry()
        // Retry sends the same list request again after the base class handles its own state.
        requestData()
    }

    /**
     * 初始化列表
     */
    private fun initXiangceRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        // The list sits inside the root_layout NestedScrollView, so the outer view does the
        // scrolling.
        recyclerView.setNestedScrollingEnabled(false)
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_jiaxiangbi, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val view = holder.itemView
                    view.findViewById<TypeFaceTextView>(R.id.xiangqinbi_tip_text_item).text = info.name
                    // The image's selected state mirrors isSelect, which is how the row shows the
                    // single choice.
                    view.findViewById<ImageView>(R.id.select_img).isSelected = info.isSelect
                }
            }

        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val item = list[position]
                // Tapping the entry that is already selected does nothing, so a tap cannot clear
                // the choice. Otherwise every entry is cleared first, and the full redraw updates
                // the previously selected row wherever it is.
                if (!item.isSelect) {
                    for (item in list) {
                        item.isSelect = false
                    }
                    item.isSelect = true
                    adapter.notifyDataSetChanged()
                }

            }

        })
        val linnerManager = LinearLayoutManager(baseActivity)
        linnerManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration removes the fade on rows that rebind when the selection moves.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.setLayoutManager(linnerManager)
        recyclerView.setAdapter(adapter)
        return adapter//返回适配器，以便刷新数据。
    }

    private fun requestData() {
        // Request tag 1 routes the response to the `1 ->` branch of initViewDataList.
        requestApiList(1,httpApi.taocanList(0))
    }



    override fun initViewDataList(mContext: BaseActivity, mFragment: BaseFragment, type: Int, t: BaseResponse<List<BaseDataBean>>) {
        when (type) {
            1 -> {
                showContentView()
                // The generic response data is cast to the KindInfoBean list this screen binds.
                val data = t.data as List<KindInfoBean>?
                if (data != null) {
                    pageNum++
                    isLastPage = true
                    mList.clear()
                    if(data.isNotEmpty()){
                        // Preselecting the first entry means confirm has an id to send whenever
                        // the list is non-empty.
                        data.get(0).isSelect = true
                    }
                    mList.addAll(data)
                    mAdapter.notifyDataSetChanged()
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }
                    if (isLastPage) {
                        // Because isLastPage was just set true, the bottom footer is added after
                        // each load.
                        mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                    } else {
                        mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                    }
                }
            }
            else -> {
            }
        }
    }


    override fun initViewDataError(mContext: BaseActivity, mFragment: BaseFragment, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, mFragment, type, errorInfo)
    }

    companion object {

        /**
         * The type is stored in the arguments Bundle, where onCreate reads it back.
         */
        fun newInstance(type: Int=0): XybChongzhiFragment {
            val addImgFragment = XybChongzhiFragment()
            val args = Bundle()
            args.putInt("type", type)
            addImgFragment.setArguments(args)
            return addImgFragment
        }
    }

}
