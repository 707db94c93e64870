/*
 * Shows a paged list of shops with pull-to-refresh and load-more, filled from a shop-list request
 * that takes the page number, userId, keyWord, categoryId and type. newInstance packs the filters
 * into arguments, onCreate reads them back, and onCreateView builds the root layout and loads page
 * one unless the fragment was made for search, which waits for requestSearchData. requestData
 * sends the request with request type 0, and initViewDataPageList takes the result: it advances
 * pageNum, replaces or appends rows in mList, notifies the adapter, and updates load-more and the
 * footer. Each row binds shop fields, distance and tags, and tapping a row opens the shop detail
 * screen.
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
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.ShangpuDetailActivity
import com.beldarix.helloapp.widget.BiaoqianLayout

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.waimai_item_shop.view.*

import java.text.DecimalFormat

class ShopListFragment : BaseFragment() {

    companion object {
        /**
         * The argument keys must match the ones read in onCreate. categoryId and userId may be
         * null and are passed on to the request unchanged.
         */
        fun newInstance(categoryId: String?,userId:String?, type: Int, isAllowRefresh: Boolean = true,isSearch:Boolean = false): ShopListFragment {
            val fragment = ShopListFragment()
            val args = Bundle()
            args.putBoolean("isSearch", isSearch)
            args.putBoolean("isAllowRefresh", isAllowRefresh)
            args.putString("categoryId", categoryId)
            args.putInt("type", type)
            args.putString("userId", userId)
            fragment.arguments = args
            return fragment
        }

    }

    private var categoryId: String? = null
    private var isSearch = false
    /**
     * Gives the base fragment the refresh layout from the inflated root as its empty layout.
     */
    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the fields keep their defaults: type 0, refresh allowed, not a
        // search, and null ids.
        val args = arguments
        if (args != null) {
            type = args.getInt("type")
            isAllowRefresh = args.getBoolean("isAllowRefresh")
            isSearch = args.getBoolean("isSearch")
            categoryId = args.getString("categoryId")
            userId = args.getString("userId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            // Refresh is only enabled when isAllowRefresh was true, so fragments made without
            // refresh ignore the bottom-tab tap. Otherwise the list scrolls to the top and a
            // refresh starts with no delay, with the header drag rate set to 1 just around that
            // call and then back to 2.5.
            if (mView.srl.isEnableRefresh) {
                mView.recycler_view.smoothScrollToPosition(0)
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This is a second way to build the root and load data. It runs when the view exists and
        // the page becomes visible while the root is still not set up.
        if(isInitView() && isVisibleToUser && !isInitRoot()){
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
        return mView
    }

    private var type = 0
    private var userId: String? = null
    private var isAllowRefresh = true
    override fun initView(mView: View) {
        mView.apply {
            val color = resources.getColor(R.color.transparent)
            srl.setBackgroundColor(color)
            recycler_view.setBackgroundColor(color)
        }
        mEmptyLayout?.setIsNest(true)
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        val srl = mView.srl
        mContext.initSrlMaterialHeader(srl)
        mContext.initSrlRecycler(srl, mView.recycler_view, isAllowRefresh)
        // A pull-down reloads from page one, and load-more continues from the current pageNum.
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
    }

    private fun initData() {
        // Search instances make no request here; their first load comes through requestSearchData.
        if(!isSearch) {
            showLoading()
            requestData(true)
        }
    }

    override fun requestSearchData() {
        if(isInitRoot()){
            // When rows are already shown, a visible fragment only shows the inline loading state
            // and the old rows stay until the new first page replaces them; an empty list gets the
            // full loading view instead.
            if(!mList.isEmpty()){
                if(isUserVisible()){
                    setLoading(true)
                }
            }else{
                showLoading()
            }
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){
        }
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    private var pageNum: Int = 1
    var isLastPage = true
    private val mList: ArrayList<ShopDetailInfoBeanBusiness> = ArrayList()
    private lateinit var mAdapter: BaseRecyclerAdapter<ShopDetailInfoBeanBusiness>
    /**
     * pageNum always holds the next page to fetch. A first load asks for page 1 and leaves pageNum
     * at 2 after the response, and the next load-more asks for page 2. The 0 passed to
     * requestApiPageList comes back as the type checked in initViewDataPageList.
     */
    fun requestData(isFirst: Boolean) {
        if(isInitRoot()){
            if(isFirst){
                pageNum = 1
            }
            requestApiPageList(0, isFirst, httpApi.shopList(pageNum,userId,keyWord,categoryId,type))
        }
    }

    /**
     * Both indicators are finished as failed, because either a refresh or a load-more may have
     * been running.
     */
    override fun initViewDataError(mContext: BaseActivity, mFragment: BaseFragment, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, mFragment, type, errorInfo)
        mView.srl.finishRefresh(false)
        mView.srl.finishLoadmore(false)
    }

    override fun initViewDataPageList(mContext: BaseActivity, mFragment: BaseFragment, type: Int, isFirst: Boolean, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
        // Only request type 0, the one requestData sends, is handled. Other types only fall back
        // to the base handling.
        when (type) {
            0 -> {
                showContentView()
                setLoading(false)
                // When data is null, the list and the page number stay as they were; only the
                // indicators are finished.
                mView.srl.finishLoadmore()
                mView.srl.finishRefresh()
                t.data?.let { bean ->
                    pageNum++
                    isLastPage = bean.isIsLastPage
                    // Load-more stays enabled until the server marks the page as the last one.
                    mView.srl.setEnableLoadmore(!isLastPage)
                    val mList = mList
                    if (isFirst) {
                        mList.clear()
                    }
                    // The old size is read before appending, so the insert notice starts at the
                    // right place. With 20 rows and a page of 10, it reports 10 items inserted at
                    // position 20.
                    val position = mList.size
                    @Suppress("UNCHECKED_CAST")
                    bean.list?.let { mList.addAll(it as Collection<ShopDetailInfoBeanBusiness>) }
                    if (isFirst) {
                        mAdapter.notifyDataSetChanged()
                    } else {
                        bean.list?.let { mAdapter.notifyItemRangeInserted(position, it.size) }
                    }
                    // An empty list after the response, for example a first page with no shops,
                    // shows the no-data view.
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }
                    // The bottom footer is shown only on the last page and is removed again when a
                    // refresh finds more pages.
                    if(isLastPage){
                        mView.recycler_view.addFooterView(mViewBottom)
                    }else{
                        mView.recycler_view.removeFooterView(mViewBottom)
                    }
                }
            }
        }
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<ShopDetailInfoBeanBusiness>): BaseRecyclerAdapter<ShopDetailInfoBeanBusiness> {
        // One two-decimal format is shared by all rows. A distance of 1534 m becomes 1.534 and
        // then "1.53KM".
        val format = DecimalFormat("0.00")
        val mAdapter = object : BaseRecyclerAdapter<ShopDetailInfoBeanBusiness>(R.layout.waimai_item_shop, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    holder.itemView.apply {
                        // Closed shops are shown dimmed with a rest tip
                        if (info.status == 0) {
                            // Both branches set the visibility and alpha, because recycled row
                            // views keep the values from the shop they showed before.
                            xiuxi_tip_text_waimai.visibility = View.VISIBLE
                            img_shop_waimai.alpha = 0.6f
                            content_layout_waimai.alpha = 0.6f
                        } else {
                            xiuxi_tip_text_waimai.visibility = View.GONE
                            img_shop_waimai.alpha = 1f
                            content_layout_waimai.alpha = 1f
                        }
                        // The logo is loaded with 6dp rounded corners at an 80dp square size.
                        img_shop_waimai.setImageURLRound(info.logo, StringUtil.dp2px(6f), true, StringUtil.dp2px(80f), StringUtil.dp2px(80f))
                        shop_name_text.text = info.name
                        yueshou_num_text.text = "销量 " + info.saleNum
                        haoping_text.text = info.goodCommentRate.toString() + "%好评"
                        // Any non-zero isDelivery gives the first label, and only 0 gives the
                        // second.
                        peisong_text.text = if (info.isDelivery != 0) "配送" else "不配送"
                        // Distance from the saved user location to the shop, in kilometres
                        val context = this@ShopListFragment.mContext
                        juli_text.text = format.format(DistanceUtil.getDistance(
                                LatLng(context.sharedPreferences().getLatitude(), context.sharedPreferences().getLongitude()),
                                LatLng(info.lat, info.lon)) / 1000f) + "KM"
                        // The tag container is hidden when the shop has no tags.
                        if (info.tagNameList.isEmpty()) {
                            auto_layout.visibility = View.GONE
                        } else {
                            auto_layout.visibility = View.VISIBLE
                        }
                        // Old tags are removed first, because a recycled row still holds the tags
                        // of its earlier shop.
                        auto_layout.removeAllViews()
                        info.tagNameList.forEach {
                            val layout = BiaoqianLayout(this@ShopListFragment.mContext)
                            layout.findViewById<TypeFaceTextView>(R.id.biaoqian_text).text = it
                            auto_layout.addView(layout)
                        }
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // isFastClick filters out quick repeated taps, so one tap opens the detail screen
                // only once.
                if (!baseActivity.isFastClick()) {
                    val info = list[position]
                    ShangpuDetailActivity.newInstance(baseActivity, info.id, info.name)
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A change duration of 0 turns off the change animation, so rebinding rows after
        // notifyDataSetChanged does not flicker.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }
}
