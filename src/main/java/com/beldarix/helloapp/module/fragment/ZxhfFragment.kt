/*
 * Shows a pull-to-refresh screen with two lists built from the same 11 locally made beans: a
 * three-column grid of project titles, some marked selected, and a vertical list of design entries
 * whose rows open material and labour detail screens. Setup is lazy. onCreateView, or
 * setUserVisibleHint once the fragment becomes visible, calls initRootLayout and then initData.
 * Pull-to-refresh, load-more, retry and the bottom-refresh click all go through requestData.
 * requestData only resets paging and ends the refresh state; it does not touch either list.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.CailiaoMingxiActivity
import com.beldarix.helloapp.module.activity.RengongMingxiActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ZxhfFragment : BaseFragment() {

    companion object {

        /**
         * Stores both values in the arguments Bundle under the same keys that onCreate reads back;
         * both default to 0.
         */
        fun newInstance(type: Int = 0, categoryId: Int = 0): ZxhfFragment {
            val fragment = ZxhfFragment()
            val args = Bundle().apply {
                putInt("categoryId", categoryId)
                putInt("type", type)
            }
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private var categoryId: Int = 0
    private var type: Int = 0
    /**
     * Reset to 1 by any request made with isFirst true; load-more requests leave it unchanged.
     */
    private var pageNum = 1

    private var isLastPage: Boolean = true
    /**
     * Backing lists for the two adapters, which index them by position. They hold the same bean
     * instances, so a field changed on a bean shows in both lists.
     */
    private val mList = arrayListOf<BaseDataBean>()
    private val mListInfo = arrayListOf<BaseDataBean>()
    /**
     * Looks the refresh layout up in mView, so mView must already be inflated when this is called.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }


    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mAdapterInfo: BaseRecyclerAdapter<BaseDataBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // getInt returns 0 for a missing key, which matches the defaults of newInstance.
            categoryId = args.getInt("categoryId")
            type = args.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_zxhf
    }

    /**
     * Acts only after the root is set up and refresh is enabled. It scrolls the grid to the top,
     * lowers the header's max drag rate to 1 while autoRefresh(0) starts at once, then puts 2.5
     * back for later manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)

            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The !isInitRoot() check keeps a later visibility change from repeating the root setup
        // and first load once it has run.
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
        // Handles a fragment that is already visible when its view is created; otherwise
        // setUserVisibleHint does the setup when the fragment is shown.
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    private fun initListData() {
        mList.clear()
        mListInfo.clear()
        // 0..10 is inclusive, so 11 beans are made; only indexes 0, 3, 6 and 8 are marked
        // selected.
        for (i in 0..10) {
            val bean = BaseDataBean()
            bean.isSelectBase = (i == 0 || i == 3 || i == 6 || i == 8)
            bean.titleBase = "装修项目${i}"
            bean.imgResourceBase = R.drawable.zxhf_sheji
            bean.contentBase = "设计${i}"
            bean.subTitleBase = "￥2017.12"
            mList.add(bean)
            mListInfo.add(bean)
        }
    }

    override fun initView(mView: View) {
        initListData()
        // initListData runs first, so both adapters start with all 11 items.
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        mAdapterInfo = initMainInfoRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_info), mListInfo)
        //初始化SRL
        mContext.initSrlMaterialHeader(mView.findViewById(R.id.srl))
        //设置srl根据NestScroll改变
        mEmptyLayout?.setIsNest(true)
        // Both RecyclerViews have nested scrolling turned off, so the refresh layout is tied to
        // the enclosing nest_scroll_view instead.
        mContext.initSrlNestScroll(mView.findViewById(R.id.srl), mView.findViewById(R.id.nest_scroll_view), false)
        //设置刷新与加载事件
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        // Load-more passes false, so pageNum keeps its value, while refresh passes true and resets
        // it.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
    }


    //首次进入时
    private fun initData() {
        // The loading state is shown only briefly, because requestData switches to the content
        // view straight away.
        showLoading()
        requestData(true)
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    /**
     * Retrying always starts again from the first page.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }


    /**
     * Calls both finishLoadmore and finishRefresh, so whichever gesture triggered the call has its
     * header or footer stopped.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        showContentView()

        //完成加载
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        //完成刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }


    /**
     * 初始化recyclerView的Adapter
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // Leaves scrolling to the outer scroll view, so the grid does not scroll on its own inside
        // it.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_zxxm_kind, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    // Reads from the list passed in, which is the same list the adapter was built
                    // with, so positions line up.
                    val info = list[position]
                    view.findViewById<TypeFaceTextView>(R.id.title_text_kind).text = info.titleBase
                    // The selected state follows isSelectBase, so only the four marked beans draw
                    // as selected.
                    view.findViewById<TypeFaceTextView>(R.id.title_text_kind).isSelected = info.isSelectBase
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val info = list[position]
                }
            }
        })

        // Three columns: the 11 items fill rows of 3, 3, 3 and 2.
        val layoutManager = GridLayoutManager(baseActivity, 3)
        layoutManager.orientation = RecyclerView.VERTICAL

        //用于防止闪烁
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 turns off the cross-fade when an item is rebound.
        itemAnimator.changeDuration = 0

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    /**
     * 初始化recyclerView的Adapter
     */
    private fun initMainInfoRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_zxxm_info, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]
                    // imgResourceBase holds a drawable resource id, set as the background rather
                    // than the image source.
                    view.findViewById<ImageView>(R.id.info_img).setBackgroundResource(info.imgResourceBase)
                    view.findViewById<TypeFaceTextView>(R.id.info_text).text = info.contentBase
                    view.findViewById<TypeFaceTextView>(R.id.money_text).text = info.subTitleBase
                    //查看材料明细
                    view.findViewById<LinearLayout>(R.id.info_layout_cailiao).setOnClickListener {
                        // isFastClick drops quick repeat taps, so one tap opens the detail screen
                        // only once.
                        if (!baseActivity.isFastClick())
                            CailiaoMingxiActivity.newInstance(baseActivity)
                    }
                    //查看人工明细
                    view.findViewById<LinearLayout>(R.id.info_layout_rengong).setOnClickListener {
                        if (!baseActivity.isFastClick())
                            RengongMingxiActivity.newInstance(baseActivity)
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val info = list[position]
                }
            }
        })

        // A single vertical column, unlike the three-column grid above.
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.VERTICAL

        //设置分割线
        val itemDecoration = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_e1)
                .build()
        // Draws dividers inset from both sides, with no line after the last row.
        recyclerView.addItemDecoration(itemDecoration)

        //用于防止闪烁
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

}
