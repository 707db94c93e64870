/*
 * Shows a fixed, locally built list of order categories in a vertical list inside a
 * SmartRefreshLayout. Tapping a row opens YuedanDatingListActivity with an index derived from the
 * row's typeBase, after a fast-click check and a login check. onCreateView always builds the root
 * and data, and setUserVisibleHint builds them only if that has not happened yet. initView binds
 * the adapter to mList, fills mList and wires pull-to-refresh and load-more to requestData.
 * requestData only adjusts pageNum.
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
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.YuedanDatingListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.ArrayList

class YuedanDatingSelectFragment : BaseFragment() {

    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private var type = 0

    //约单大厅筛选类型
    val FOXIYUEDAN = 1//佛系约单
    val YULEXIANSHAGNDAN = 2//娱乐线上约单
    val PEISONGDAN = 3//配送单
    val ZHAOPINDAN = 4//招聘单
    val TUIGUAGNYUNYINGDAN = 5//推广运营单

    private var pageNum = 1
    private var isLastPage = true

    /**
     * This is the same list object that is handed to the adapter, so any change to it appears
     * after a notify.
     */
    private val mList = ArrayList<BaseDataBean>()

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_yuedan_dating_select
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            // The refresh is triggered only while pull-to-refresh is enabled on the layout.
            if (mView!!.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                // The drag rate is lowered to 1.0 just for the programmatic autoRefresh and then
                // put back to 2.5 for manual pulls.
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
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
        // Unlike the visibility check in setUserVisibleHint, this runs on every view creation.
        initRootLayout()
        initData()
        return mView
    }

    private fun initListData() {
        // Clearing first keeps repeated calls from adding duplicate rows.
        mList.clear()
        var info: BaseDataBean
        info = BaseDataBean()
        // Only three categories are added, with typeBase 2, 4 and 5.
        info.titleBase = "娱乐线上单"
        info.typeBase = YULEXIANSHAGNDAN
        mList.add(info)
        info = BaseDataBean()
        info.titleBase = "招聘单"
        info.typeBase = ZHAOPINDAN
        mList.add(info)
        info = BaseDataBean()
        info.titleBase = "推广运营单"
        info.typeBase = TUIGUAGNYUNYINGDAN
        mList.add(info)

        // The adapter already holds mList, so it needs this notify to redraw the new rows.
        mAdapter.notifyDataSetChanged()
    }

    override fun initView(mView: View) {
        // The adapter must exist before initListData runs, because that method calls
        // notifyDataSetChanged on the lateinit mAdapter.
        mAdapter = initMainRecyclerAdapter(
            mContext,
            mView.findViewById(R.id.recycler_view),
            mList
        )
        initListData()
        mContext.initSrlMaterialHeader(mView.findViewById(R.id.srl))
        mContext.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), false, false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    private fun initData() {
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // A first-page request resets pageNum to 1; load-more keeps the current value, so page 3
        // stays 3.
        pageNum = if (isFirst) {
            1
        } else {
            pageNum
        }

    }

    //初始化RecyclerAdapter为MainViewHolder
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {

        // Each row uses item_mine_drawer_list: the image background comes from imgResourceBase and
        // the text from titleBase.
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_mine_drawer_list, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Holders that are not MainViewHolder are left unbound.
                if (holder is MainViewHolder) {

                    val mView = holder.itemView
                    val info = list[position]
                    mView.findViewById<ImageView>(R.id.list_img).setBackgroundResource(info.imgResourceBase)
                    mView.findViewById<TypeFaceTextView>(R.id.list_text).text = info.titleBase
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val info = list[position]
                    //                        跳转约单大厅列表
                    when (info.typeBase) {
                        FOXIYUEDAN -> {//佛系约单
                            // The list screen opens only when isNoLoginToLogin returns true.
                            if (baseActivity.isNoLoginToLogin()) {
                                YuedanDatingListActivity.newInstance(mContext, 0, info.titleBase)
                            }
                        }
                        YULEXIANSHAGNDAN -> {//娱乐线上单
                            if (baseActivity.isNoLoginToLogin()) {
                                YuedanDatingListActivity.newInstance(mContext, 1, info.titleBase)
                            }
                        }
                        PEISONGDAN -> {//配送单
                            if (baseActivity.isNoLoginToLogin()) {
                                YuedanDatingListActivity.newInstance(mContext, 2, info.titleBase)
                            }
                        }
                        ZHAOPINDAN -> {//招聘单
                            if (baseActivity.isNoLoginToLogin()) {
                                YuedanDatingListActivity.newInstance(mContext, 3, info.titleBase)
                            }
                        }
                        TUIGUAGNYUNYINGDAN -> {//推广运营单
                            if (baseActivity.isNoLoginToLogin()) {
                                YuedanDatingListActivity.newInstance(mContext, 5, info.titleBase)
                            }
                        }
                    }
                }
            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 removes RecyclerView's cross-fade when an item changes.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }


    companion object {

        /**
         * Putting type into arguments lets it survive fragment recreation, and onCreate reads it
         * back.
         */
        fun newInstance(type: Int = 0) =
            YuedanDatingSelectFragment().apply {
                this.arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
    }
}
