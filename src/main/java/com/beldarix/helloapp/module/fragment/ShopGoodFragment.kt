/*
 * Shows a shop's goods in a two-column staggered grid with pull-to-refresh and load-more paging.
 * newInstance packs the arguments, onCreate reads them back, and onCreateView (or
 * setUserVisibleHint when loaded lazily) builds the layout and calls initData, which shows the
 * loading state and requests page one. requestData sends either the user id or the shop id
 * depending on type, and its observer replaces or extends mList on the main thread, advancing
 * pageNum and updating isLastPage, load-more and the footer. mList is the same list the adapter
 * reads, so every change to it is followed by a notify call. In edit mode with category "0", a
 * placeholder entry flagged isGoodUpdate is put first and drawn with the second item layout.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness.GoodsListBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRoundTop
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.FenleiGuanliActivity
import com.beldarix.helloapp.module.activity.GoodUpdateActivity
import com.beldarix.helloapp.module.activity.GoodsDetailActivity
import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.item_shop_good_bianji.view.*
import kotlinx.android.synthetic.main.item_shop_good_list.view.*
import rx.android.schedulers.AndroidSchedulers
import java.text.DecimalFormat

/*
 * 店铺商品页面
 */

class ShopGoodFragment : BaseFragment() {

    /**
     * Sent to the server only when type is TYPE_FROM_SHOP, and passed to the activities opened
     * from the editing entry.
     */
    private var shopId = 0

    /**
     * Sent to the server only when type is TYPE_FROM_USER.
     */
    private var userId = 0

    /**
     * "0" is the default, and only with this value does edit mode prepend the editing entry.
     */
    private var categoryId = "0"

    /**
     * The next page to request: set back to 1 on a refresh and raised by one after each response
     * that carries data.
     */
    private var pageNum = 1

    /**
     * Starts true and is replaced by the server's flag on each response; it switches load-more off
     * and shows the bottom footer.
     */
    var isLastPage = true

    private val mList = arrayListOf<GoodsListBean>()

    /**
     * Assigned in initView, so requestData's callback must not run before the view has been built.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<GoodsListBean>

    //是否管理者---编辑状态
    private var isUpdate = false

    //1从店铺那边跳转 0从用户那边跳转
    private var type = 0

    override fun getLayoutId(): Int = R.layout.fragment_recycler_srl

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    companion object {
        const val TYPE_FROM_USER = 0
        const val TYPE_FROM_SHOP = 1

        /**
         * The bundle keys here must match the ones read in onCreate.
         */
        fun newInstance(
                type: Int, shopId: Int, userId: Int,
                categoryId: String, isUpdate: Boolean
        ): ShopGoodFragment {
            val fragment = ShopGoodFragment()
            val args = Bundle()
            args.putInt("shopId", shopId)
            args.putInt("userId", userId)
            args.putInt("type", type)
            args.putString("categoryId", categoryId)
            args.putBoolean("isUpdate", isUpdate)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults stay: ids 0, user type, category "0", not editing.
        arguments?.let {
            shopId = it.getInt("shopId")
            userId = it.getInt("userId")
            type = it.getInt("type")
            categoryId = it.getString("categoryId")
            isUpdate = it.getBoolean("isUpdate")
        }
    }

    //点击底部刷新
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            //弹出刷新：模拟点击刷新
            if (mView.srl.isEnableRefresh) {
                mView.recycler_view.smoothScrollToPosition(0)
                // The header's maximum drag rate is lowered to 1 only around autoRefresh(0) and
                // set back to 2.5 afterwards, so the simulated refresh uses the smaller rate while
                // manual pulls keep the larger one.
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds and loads only once the view exists, the page is visible and the root layout has
        // not been built yet.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            //懒加载
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // Both the refresh layout and the list get a transparent background.
        val color = mView.resources.getColor(R.color.transparent)
        mView.srl.setBackgroundColor(color)
        mView.recycler_view.setBackgroundColor(color)
        //SrL+RecyclerView滑动冲突
        mEmptyLayout?.run { setIsNest(true) }
        //适配器
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        //初始化下拉齿轮刷新控件
        mContext.initSrlMaterialHeader(mView.srl)
        //初始化RecyclerView
        mContext.initSrlRecycler(mView.srl, mView.recycler_view, isUpdate)
        // A pull resets to page 1 and replaces the list, while load-more (false) appends the next
        // page.
        mView.srl.setOnRefreshListener {
            //刷新数据
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            //加载更多
            requestData(false)
        }
    }

    private fun initData() {
        //显示加载中
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        //第一次初始化完毕
        if (!isInitRoot()) {
            //懒加载
        }
    }

    /**
     * A retry reloads from the first page.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    //请求数据
    fun requestData(isFirst: Boolean) {
        // Calls made before the root layout is built do nothing.
        if (isInitRoot()) {
            if (isFirst) pageNum = 1
            // These locals hide the fields, so only the id that matches type is sent and the other
            // is null; for example, type 1 with shopId 12 calls goodList(1, null, 12, "0").
            var userId: Int? = null
            if (type == TYPE_FROM_USER) {
                userId = this.userId
            }
            var shopId: Int? = null
            if (type == TYPE_FROM_SHOP) {
                shopId = this.shopId
            }
            // Results are moved to the main thread because next changes views, and the
            // subscription is added to the activity's collection below.
            val sub = HttpClient.create().goodList(pageNum, userId, shopId, categoryId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :
                            HttpObserver<BasePageInfoBean<GoodsListBean>>(mContext, this) {

                        override fun next(t: BaseResponse<BasePageInfoBean<GoodsListBean>>) {
                            showContentView()
                            // Both indicators are stopped whichever one started the request.
                            mView.srl.finishLoadmore()
                            mView.srl.finishRefresh()
                            // When data is null, the list, page number and footer stay unchanged.
                            t.data?.let {
                                // Raised before the list is handled, so after a refresh the next
                                // load-more asks for page 2.
                                pageNum++
                                isLastPage = it.isIsLastPage
                                mView.srl.setEnableLoadmore(!isLastPage)
                                if (isFirst) {
                                    mList.clear()
                                    // The placeholder holds only the isGoodUpdate flag, and
                                    // because it stays in mList the empty check below cannot fire
                                    // in edit mode with category "0".
                                    if (isUpdate && categoryId == "0") {
                                        val info = GoodsListBean()
                                        info.isGoodUpdate = true
                                        mList.add(info)
                                    }
                                }
                                // The size is taken before appending so the insert range is right:
                                // 10 items already shown plus 10 new ones gives
                                // notifyItemRangeInserted(10, 10).
                                val p = mList.size
                                if (it.list != null) mList.addAll(it.list)
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else {
                                    if (it.list != null)
                                        mAdapter.notifyItemRangeInserted(p, it.list.size)
                                }
                                //判断是否空页面
                                if (mList.isEmpty()) {
                                    setNoDataView()
                                }
                                if (isLastPage) {
                                    // The footer view is shown only on the last page and removed
                                    // otherwise.
                                    mView.recycler_view.addFooterView(mViewBottom)
                                } else {
                                    mView.recycler_view.removeFooterView(mViewBottom)
                                }
                            }
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            // Passing false marks the refresh and load-more as failed; pageNum is
                            // unchanged, so the next load-more asks for the same page again.
                            mView.srl.finishLoadmore(false)
                            mView.srl.finishRefresh(false)
                        }
                    })
            //添加订阅
            mContext.addSub().add(sub)

        }
    }

    //适配器
    private fun initMainRecyclerAdapter(
            baseActivity: BaseActivity, recyclerView: HeaderRecyclerView,
            list: ArrayList<GoodsListBean>
    ): BaseRecyclerAdapter<GoodsListBean> {
        val padddingMax = StringUtil.dp2px(8f)
        val paddingMin = StringUtil.dp2px(4f)
        // The list gets 4dp at the sides and 8dp on top, and each item adds 4dp at the sides and
        // 8dp at the bottom.
        recyclerView.setPadding(paddingMin, padddingMax, paddingMin, 0)
        // Two columns share the screen width less the list's side padding: if displayW is 1080 and
        // paddingMin is 12 px, itemWidth is (1080 - 24) / 2 = 528 and imgHeight is 528 / 1.1 =
        // 480.
        val itemWidth = ((App.displayW - paddingMin * 2) / 2)
        val imgHeight = (itemWidth / 1.1f).toInt()
        // Prices always show two decimals, so 5 becomes "5.00".
        val format = DecimalFormat("0.00")
        // The second layout passed here is the one used for ITEM_VIEW_TYPE2 rows.
        val mAdapter = object : BaseRecyclerAdapter<GoodsListBean>(
                R.layout.item_shop_good_list, list, R.layout.item_shop_good_bianji
        ) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            //获取当前holder类型
            override fun getItemViewType(position: Int): Int {
                val info = list[position]
                // Only the placeholder entry gets ITEM_VIEW_TYPE2, and every real good uses the
                // base type.
                return if (info.isGoodUpdate) ITEM_VIEW_TYPE2 else super.getItemViewType(position)
            }

            //初始化控件
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) run {
                    val view = holder.itemView
                    val info = list[position]
                    // Click listeners are set again on each bind, so each closure uses the entry
                    // at the current position.
                    if (getItemViewType(position) == ITEM_VIEW_TYPE2) {
                        view.good_bianji_root_layout.viewSetLayoutParamsWh(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        view.good_bianji_root_layout.setPadding(paddingMin, 0, paddingMin, padddingMax)
                        view.bianjifenlei_layout.setOnClickListener {
                            if (!baseActivity.isFastClick()) {
                                //分类管理
                                FenleiGuanliActivity.newInstance(mContext, shopId)

                            }
                        }
                        view.add_good_layout.setOnClickListener {
                            if (!baseActivity.isFastClick()) {
                                //新增商品
                                GoodUpdateActivity.newInstance(mContext, shopId, false)

                            }
                        }
                    } else {
                        view.tj_root_layout.viewSetLayoutParamsWh(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        view.tj_root_layout.setPadding(paddingMin, 0, paddingMin, padddingMax)
                        view.tj_img.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight)
                        view.tj_img.setImageURLRoundTop(info.url, StringUtil.dp2px(6f))
                        view.tj_title_text.text = info.name
                        view.tj_money_text.text = StringUtil.RMBTip + format.format(info.price)
                        // In edit mode the edit label is shown instead of the view label, and the
                        // other way round outside edit mode.
                        view.bianji_text.visibility = if (isUpdate) View.VISIBLE else View.GONE
                        view.chakan_text.visibility = if (!isUpdate) View.VISIBLE else View.GONE
                        view.bianji_text.setOnClickListener {
                            if (!baseActivity.isFastClick()) {
                                //编辑商品
                                GoodUpdateActivity.newInstance(mContext, info.shopId, true, info.id)

                            }
                        }
                        view.tj_root_layout.setOnClickListener {
                            if (!baseActivity.isFastClick()) {
                                //查看详情
                                GoodsDetailActivity.newInstance(baseActivity, info.id, info)

                            }
                        }
                    }
                }
            }
        }
        // Two vertical spans; GAP_HANDLING_NONE stops the manager from moving items between spans
        // on its own.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        /*
         * 设置布局管理器
         */
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        /*
         *设置监听器，解决item数据闪烁
        */
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val into = IntArray(2)
                manager.findFirstVisibleItemPositions(into)
                // When scrolling stops and either span's first visible position is 1 (for example
                // [0, 1]), span assignments are recalculated so the columns line up again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (into[0] == 1 || into[1] == 1)) {
                    manager.invalidateSpanAssignments()
                }
            }
        })
        //解决矩阵的刷新爆炸式闪烁的现象
        val animation = recyclerView.itemAnimator
        // A change duration of 0 turns off the cross-fade when items are redrawn after notify
        // calls.
        animation.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        // The caller stores this adapter in mAdapter, and it reads the same list as mList.
        return mAdapter
    }

}
