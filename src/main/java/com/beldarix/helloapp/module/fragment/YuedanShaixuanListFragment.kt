/*
 * Shows a single-choice list of order categories inside a pull-to-refresh list, building the
 * entries locally from a type argument instead of loading them. newInstance stores the type in the
 * arguments and onCreate reads it back. onCreateView runs initRootLayout and initData, and
 * initView builds the adapter over mList and routes refresh and load-more gestures to requestData.
 * requestData refills mList from fixed name and id arrays and marks the first entry selected. Item
 * clicks move the single selection, and other code reads the current choice through getSelectInfo.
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
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import com.beldarix.helloapp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.lang.ref.WeakReference

class YuedanShaixuanListFragment :BaseFragment(){

    /**
     * Assigned only in initView; requestData calls notifyDataSetChanged on it, so initView must
     * have run before any request.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>

    companion object {

        // TYPE_YUEDAN_ALL and TYPE_YUEDAN_1V1 produce the same six categories, while
        // TYPE_YUEDAN_1V1_ZHIDING produces only the first two.
        const val TYPE_YUEDAN_ALL = 0
        const val TYPE_YUEDAN_1V1 = 1
        const val TYPE_YUEDAN_1V1_ZHIDING = 2
        // The type is stored under the key "type", the same key onCreate reads; if the arguments
        // are missing, type keeps its default of 0, which is TYPE_YUEDAN_ALL.
        fun newInstance(type: Int): YuedanShaixuanListFragment {
            val fragment = YuedanShaixuanListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * The refresh layout is handed to the base class as the area to swap for empty, loading or
     * error views.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }
    private var type: Int = 0
    /**
     * Reset to 1 whenever requestData starts a first-page load.
     */
    private var pageNum: Int = 1
    private var isLastPage = true
    /**
     * The adapter holds this same instance, so in-place edits from requestData and the click
     * handler appear once the adapter is notified.
     */
    private val mList: java.util.ArrayList<KindInfoBean> = java.util.ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt("type")
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Acts only once the root is built and refreshing is enabled: it scrolls to the top, then
     * triggers an immediate refresh with the drag rate lowered to 1.0, and restores 2.5
     * afterwards.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                        .smoothScrollToPosition(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl)
                        .setHeaderMaxDragRate(1.0f)
                mView.findViewById<SmartRefreshLayout>(R.id.srl)
                        .autoRefresh(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl)
                        .setHeaderMaxDragRate(2.5f)
            }
        }
    }

    /**
     * 第一次显示才懒加载（ViewPager中会出现）
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Both checks are needed: the view must exist, and the root must not be built yet, so the
        // data loads only on the first visible pass.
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

    /**
     * Unlike setUserVisibleHint, this builds the root and loads the data on every view creation,
     * without checking visibility.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()

        return mView
    }

    override fun initView(mView: View) {
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)

        mContext.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), false)
        // A pull-down refresh restarts from the first page, which clears and rebuilds the category
        // list.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestData(true)
            }

        })
        // Load-more calls requestData(false), which skips the clearing and appends the entries for
        // the current type after the existing ones.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                requestData(false)
            }

        })
    }

    /**
     * The loading view is shown only while the content is hidden, so a visible list is refreshed
     * in place without a spinner.
     */
    override fun requestSearchData() {
        if (isInitRoot()) {
            if (isHideContent()) {
                showLoading()
            }
            requestData(true)
        }
    }

    /**
     * Shows the loading state first; requestData then clears it through showContentView once the
     * list is filled.
     */
    private fun initData() {

        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }

    }

    /**
     * The list is built locally, so a retry simply repeats a first-page build.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    private class MyHttpObserver(val isFirst: Boolean, mContext: BaseActivity, mFragment: YuedanShaixuanListFragment) : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext, mFragment as BaseView) {
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        val weakReferenceFragment: WeakReference<YuedanShaixuanListFragment> = WeakReference(mFragment)
        override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext != null && mFragment != null) {
                mFragment.showContentView()
                mFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                mFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                t.data?.let { data ->
                    mFragment.pageNum++
                    mFragment.isLastPage = data.isIsLastPage
                    mFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!mFragment.isLastPage)
                    if (isFirst) {
                        mFragment.mList.clear()
                    }
                    val position = mFragment.mList.size
                    if (data.list != null) mFragment.mList.addAll(data.list)
                    if (isFirst) {
                        mFragment.mAdapter.notifyDataSetChanged()

                    } else {
                        if (data.list != null) {
                            mFragment.mAdapter.notifyItemRangeInserted(position, data.list.size)
                        }
                    }
                    if (mFragment.mList.isEmpty()) {
                        mFragment.setNoDataView()
                    }
                    if (mFragment.isLastPage) {
                        mFragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mFragment.mViewBottom)

                    } else {
                        mFragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mFragment.mViewBottom)
                    }
                }
            }
        }

        override fun error(errorInfo: String?) {
            super.error(errorInfo)
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext != null && mFragment != null) {
                mFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                mFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
            }
        }

    }

    /**
     * Returns the first entry flagged as selected; if the list is empty or nothing is flagged, a
     * new blank KindInfoBean is returned rather than null.
     */
    fun getSelectInfo(): KindInfoBean {
        var info: KindInfoBean = KindInfoBean()
        for (i in 0 until mList.size) {
            val item = mList.get(i)
            if (item.isSelectBase) {
                info = item
                break
            }
        }
        return info
    }
    /**
     * The page number is reset and the list is cleared only when isFirst is true, so a later call
     * with false keeps the existing rows.
     */
    private fun requestData(isFirst: Boolean) {

        if (isFirst) {
            pageNum = 1
        }
        if (isFirst) {
            mList.clear()
        }
        // A type value outside the three constants adds nothing; after a first-page call the list
        // stays empty.
        when(type){
            TYPE_YUEDAN_ALL->{
                val mName = arrayOf("佛系约单", "娱乐线上单","配送单","招聘单","求职单","推广运营单")
                val mTip = arrayOf("1", "2","3","4","5","6")
                for(i in 0 until 6){

                    val mInfo = KindInfoBean()
                    mInfo.name = mName[i]
                    mInfo.id=mTip[i]
                    // Only index 0 starts selected; for example, type 2 yields ids "1" and "2",
                    // with "1" selected.
                    mInfo.isSelectBase = i == 0
                    mList.add(mInfo)
                }
            }
            TYPE_YUEDAN_1V1->{
            val mName = arrayOf("佛系约单", "娱乐线上单","配送单","招聘单","求职单","推广运营单")
            val mTip = arrayOf("1", "2","3","4","5","6")
            for(i in 0 until 6){
                val mInfo = KindInfoBean()
                mInfo.name = mName[i]
                mInfo.id=mTip[i]
                mInfo.isSelectBase = i == 0
                mList.add(mInfo)
            }
        }
            TYPE_YUEDAN_1V1_ZHIDING->{
            val mName = arrayOf("佛系约单", "娱乐线上单")
            val mTip = arrayOf("1", "2")
            for(i in 0 until 2){
                val mInfo = KindInfoBean()
                mInfo.name = mName[i]
                mInfo.id=mTip[i]
                mInfo.isSelectBase = i == 0
                mList.add(mInfo)
            }
        }
        }
        // The entries are ready at once, so the whole list is redrawn and both the refresh and
        // load-more indicators are stopped straight away, before the content view replaces the
        // loading state.
        mAdapter.notifyDataSetChanged()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        showContentView()


    }

    /**
     * Binds rows from the list passed in, not from the adapter's own copy, and wires single
     * selection, row dividers and a vertical layout onto the given recycler view.
     */
    private fun initMainRecyclerAdapter(context: BaseActivity, recyclerView: HeaderRecyclerView,
                                        list: java.util.ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_yuedan_shaixuan, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
                if (viewHolder is MainViewHolder) {
                    val info = list[position]
                    val view = viewHolder.itemView
                    // A null name is shown as an empty string.
                    view.findViewById<TypeFaceTextView>(R.id.xiangqinbi_tip_text_item).text = info.name?:""
                    // The selected state of the image reflects the flag, so the image resource can
                    // draw the checked look.
                    view.findViewById<ImageView>(R.id.select_img).isSelected = info.isSelectBase
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, viewHolder: RecyclerView.ViewHolder) {
                val info = list.get(position)
                // Clicking the row that is already selected does nothing; otherwise every flag is
                // cleared before the clicked one is set, which keeps exactly one entry selected.
                if (!info.isSelectBase) {
                    list.forEach {
                        it.isSelectBase = false
                    }
                    info.isSelectBase = true
                    // The whole list is redrawn because the index of the previously selected row
                    // is not tracked.
                    mAdapter.notifyDataSetChanged()

                }
            }
        })

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Dividers have 12dp padding on each side, and a line is also drawn under the last row.
        val lineItemDecoration = LinearItemDecoration.Builder(context).setShowLastLine(true).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(lineItemDecoration)
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of zero makes rows switch their selected image immediately when the
        // list is redrawn after a click.
        itemAnimator.changeDuration = 0

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter

    }


}
