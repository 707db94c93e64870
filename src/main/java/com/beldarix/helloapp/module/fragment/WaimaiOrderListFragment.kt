/*
 * Shows a paged list of order entries fetched with HttpClient.yuedanOrderList, using
 * pull-to-refresh and load-more from SmartRefreshLayout, and opens an order's detail screen on a
 * tap. The host activity can switch the list into a multi-select mode through changeTextStatus.
 * That mode shows the delete_layout_parent bar, which holds the select-all and delete buttons.
 * mList backs the adapter and mListId holds the checked items. Each item's isShowBianjiBase and
 * isSelectBase flags decide how its row is drawn. mAdapter is only assigned in initView, so it
 * must run before any request callback or toggle touches the adapter.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.YuedanOrderListInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.UpdateUserInfoActivity
import com.beldarix.helloapp.module.activity.WaimaiOrderDetailActivity
import com.beldarix.helloapp.module.activity.WaimaiOrderListActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Build instances through newInstance so that the type and isFromOrder arguments are present when
 * onCreate reads them.
 */
class WaimaiOrderListFragment : BaseFragment() {
    /**
     * Read from the "type" argument in onCreate, and it stays 0 when the fragment has no
     * arguments.
     */
    private var type: Int = 0
    /**
     * Chooses the query in requestData: when true, the request sends the logged-in user's ID and
     * null as the first argument, and otherwise it sends 2 and no user ID.
     */
    private var isFromOrder: Boolean = false

    /**
     * The next page to request. A refresh resets it to 1, and each response with data adds one, so
     * after a refresh returns page 1 the next load-more asks for page 2.
     */
    var pageNum = 1
    /**
     * Copied from each response. It turns load-more off and decides whether the mViewBottom footer
     * is attached.
     */
    var isLastPage = true

    /**
     * Assigned in initView from initMainRecyclerAdapter, so reading it before initView runs
     * throws.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<YuedanOrderListInfoBean>

    /**
     * Hands the base class the srl refresh layout. mView must already be inflated, or the !!
     * throws.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.srl)
    }

    /**
     * Without arguments the fields keep their defaults of 0 and false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            type = getInt("type")
            isFromOrder = getBoolean("isFromOrder")
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_black_name_list
    }

    /**
     * Scrolls back to the top and starts a refresh only once the root layout exists. The max drag
     * rate is lowered to 1 just for autoRefresh(0) and then set back to 2.5 for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Lazy start: when the view exists but the root has not been built, becoming visible builds it
     * and loads page 1. The isInitRoot check keeps this from running a second time.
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


    override fun onDestroy() {
        super.onDestroy()

    }


    /**
     * Builds the root and starts the first load straight away, then returns the base class's
     * mView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    companion object {
        /**
         * Packs the two options into the arguments Bundle, so they come back through onCreate
         * after the fragment is recreated.
         */
        fun newInstance(type: Int = 0, isFromOrder: Boolean = false): WaimaiOrderListFragment {
            val f = WaimaiOrderListFragment()
            f.arguments = Bundle().apply {
                putInt("type", type)
                putBoolean("isFromOrder", isFromOrder)
            }
            return f
        }
    }

    /**
     * The same instance is passed to the adapter. Every change to it has to be followed by a
     * notify call on mAdapter, or the rows fall out of step with the data.
     */
    val mList: ArrayList<YuedanOrderListInfoBean> = ArrayList()
    /**
     * Holds the checked items in the order they were picked, as references into mList. The row
     * click handler removes entries by object, and its size is compared with the list size to
     * detect "all selected".
     */
    val mListId: ArrayList<YuedanOrderListInfoBean> = ArrayList()

    /**
     * The toggle label handed in by changeTextStatus. It is kept so that requestDeleteComment can
     * reset it to "管理" after removing items.
     */
    private var bianjiText: TextView? = null

    /**
     * Derives the toggle label from whether the delete bar is showing, and falls back to "管理"
     * before the root layout exists.
     */
    fun returnSubTitle(): String {
        return if (!isInitRoot()) "管理" else {
            if (mView!!.findViewById<LinearLayout>(R.id.delete_layout_parent)?.visibility == View.VISIBLE) {
                "完成"
            } else {
                "管理"

            }
        }
    }

    /**
     * Flips selection mode, and does nothing while the root is unbuilt or mList is empty. Both
     * directions clear mListId and reset select-all. Entering sets isShowBianjiBase on every item,
     * while leaving clears both flags, so no stale checks survive. The full notifyDataSetChanged
     * redraws every row's offset.
     */
    fun changeTextStatus(textview: TextView) {
        if (isInitRoot()) {
            bianjiText = textview
            val root = mView!!
            if (mList.isNotEmpty()) {
                if (root.findViewById<LinearLayout>(R.id.delete_layout_parent)?.visibility == View.VISIBLE) {
                    textview.text = "管理"
                    root.findViewById<LinearLayout>(R.id.delete_layout_parent)?.visibility = View.GONE
                    root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    root.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                    mListId.clear()
                    mList.forEach {
                        it.isShowBianjiBase = false
                        it.isSelectBase = false
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    textview.text = "完成"
                    root.findViewById<LinearLayout>(R.id.delete_layout_parent)?.visibility = View.VISIBLE
                    root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    root.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                    mListId.clear()
                    mList.forEach {
                        it.isShowBianjiBase = true
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Wires the delete-bar buttons, creates the adapter and connects refresh and load-more. The
     * selected state of delete_text stands for "at least one item checked" and is kept in step by
     * the select-all and row handlers.
     */
    override fun initView(mView: View) {
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).text = "删除"

        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener {

            // A confirmed dialog leads to requestDeleteComment. With nothing checked, only a toast
            // appears.
            if (mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected) {
                val appTipDialogFragment = AppTipDialogFragment.newInstance("确定删除已选择的订单吗？")

                appTipDialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteComment()
                    }
                })
                appTipDialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)

            } else {
                mContext.showToast("请至少选择一个")
            }
        }
        // The select-all toggle. Selecting marks every item and copies all of them into mListId,
        // so mListId.size equals mList.size. Clearing unmarks them all and empties mListId.
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener {
            if (!mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                mListId.clear()
                mList.forEach {
                    it.isSelectBase = true
                    mListId.add(it)
                }
                mAdapter.notifyDataSetChanged()
            } else {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                mListId.clear()
                mList.forEach {
                    it.isSelectBase = false
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        // Must come before any requestData response, because those callbacks notify mAdapter.
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)

        // A pull-down reloads from page 1, replacing the list.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)

        }

        // Load-more appends the page given by pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)

        }

    }

    /**
     * Removes every item flagged isSelectBase from mList and leaves selection mode. It resets the
     * delete bar, the select-all button, the host's toggle label and mListId, and shows the
     * loading state for about 200 ms.
     */
    private fun requestDeleteComment(singleId: String = "") {
        setLoading(true)
        var ids = ""

        // With an empty singleId, joins the idBase of each checked item with commas and no leading
        // comma, so ids 5 and 9 give "5,9".
        if (singleId.isEmpty()) {
            mListId.forEachIndexed { index, itemInfo ->
                if (TextUtils.isEmpty(ids)) {
                    ids += itemInfo.idBase
                } else {
                    ids += ",${itemInfo.idBase}"
                }
            }
        }

        // Hides the loading state 200 ms later, posted on the delete bar's view.
        mView!!.findViewById<View>(R.id.delete_layout_parent).postDelayed({

            setLoading(false)
        }, 200)
        mView!!.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
        bianjiText?.text = "管理"
        mListId.clear()
        // Walks backwards so that removeAt does not shift items that are still to be checked. With
        // three items where indexes 0 and 2 are checked, index 2 is removed first and index 0 is
        // still correct.
        for (index in (mList.size - 1) downTo 0) {
            val data = mList[index]
            data.isShowBianjiBase = false
            if (data.isSelectBase) {
                //删除
                mList.removeAt(index)
            }
        }
        mAdapter.notifyDataSetChanged()
        // Shows the empty view once every item has been removed, and then updates the host's
        // toggle visibility.
        if (mList.isEmpty()) {
            setNoDataView()
        }
        bianjiVisibility()
    }

    /**
     * Shows the loading state before the first request for page 1.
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
     * Reloads from page 1 on the main thread when an UpdateUserInfoActivity.UpdateEvent arrives,
     * but only after the root has been built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (isInitRoot()) {
            requestData(true)
        }
    }


    /**
     * Does nothing while logged out. Otherwise it runs the base retry and reloads page 1.
     */
    override fun retry() {
        if (!mContext.isLogin()) {
            return
        }
        super.retry()
        requestData(true)
    }

    /**
     * The isFirst flag chooses between replacing the list (true) and appending to it. The third
     * and fourth arguments are sent as 0 and null in every call made here. The subscription is
     * added to the activity's addSub() container.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        var userId: Int? = null
        if (isFromOrder) userId = mContext.getUserID()
        mContext.addSub().add(
                HttpClient.create().yuedanOrderList(if (isFromOrder) null else 2, pageNum, 0, null, userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<BasePageInfoBean<YuedanOrderListInfoBean>>(mContext, this) {
                            // Ends both the load-more and the refresh animations whichever of them
                            // started the request. With null data nothing else changes.
                            override fun next(t: BaseResponse<BasePageInfoBean<YuedanOrderListInfoBean>>) {
                                showContentView()
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                t.data?.apply {
                                    // Advances the page only when data arrived, so a failed or
                                    // empty call asks for the same page again.
                                    this@WaimaiOrderListFragment.pageNum++
                                    this@WaimaiOrderListFragment.isLastPage = isIsLastPage
                                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!this@WaimaiOrderListFragment.isLastPage)
                                    if (isFirst) {
                                        mList.clear()
                                    }
                                    // Captured before addAll so the insert range starts at the old
                                    // end. With 10 rows and 10 new ones, this gives
                                    // notifyItemRangeInserted(10, 10).
                                    val position = mList.size
                                    mList.addAll(list)
                                    if (isFirst) {
                                        mAdapter.notifyDataSetChanged()
                                    } else {
                                        list?.apply {
                                            mAdapter.notifyItemRangeInserted(position, size)
                                        }
                                    }
                                    // An empty first page shows the no-data view.
                                    if (mList.isEmpty()) {
                                        setNoDataView()
                                    }
                                    // The mViewBottom footer is attached only on the last page and
                                    // removed otherwise, so it stays at the end of the data.
                                    if (this@WaimaiOrderListFragment.isLastPage) {
                                        mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                    } else {
                                        mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                    }

                                    // Tells the host whether the toggle should show now that mList
                                    // may have become empty or non-empty.
                                    bianjiVisibility()
                                }
                            }

                            // Passing false to the finish calls ends the animations as failures,
                            // and the base error handling runs first.
                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                            }
                        })
        )
    }

    //编辑的显隐
    fun bianjiVisibility() {
        // Acts only while attached and only when the host is a WaimaiOrderListActivity. It hides
        // the host's toggle when mList is empty.
        if (activity != null) {
            val mcontext = mContext as? WaimaiOrderListActivity
            mcontext?.setBianjiVisibility(if (mList.isEmpty()) View.GONE else View.VISIBLE)
        }
    }


    /**
     * Builds the adapter over the shared list, sets a click handler, sets a vertical layout and
     * attaches everything to recyclerView. It returns the adapter for the caller to keep.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<YuedanOrderListInfoBean>): BaseRecyclerAdapter<YuedanOrderListInfoBean> {
        // Always shows two decimals, so a price of 12.5 is shown as "12.50".
        var fs = DecimalFormat("0.00")

        val mAdapter = object : BaseRecyclerAdapter<YuedanOrderListInfoBean>(R.layout.item_order_list_waimai, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(vh: RecyclerView.ViewHolder, position: Int) {
                if (vh is MainViewHolder) {
                    val info = list[position]

                    with(vh.itemView) {
                        // The sideways shift of content_layout in selection mode, the sum of
                        // dp2px(22) and dp2px(12), which leaves room for select_tip_img.
                        val num = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)
                        if (info.isShowBianjiBase) {
                            findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE

                            // A zero duration makes the shift jump at once, so recycled rows bound
                            // in selection mode sit at the offset without animating.
                            ViewAnimator
                                    .animate(findViewById<LinearLayout>(R.id.content_layout))
                                    .translationX(0f, num.toFloat())
                                    .interpolator(AccelerateDecelerateInterpolator())
                                    .duration(0)
                                    .start()
                        } else {
                            // Starts from the view's current translation, because a recycled row
                            // may still be shifted from earlier, and moves it back to 0.
                            ViewAnimator
                                    .animate(findViewById<LinearLayout>(R.id.content_layout))
                                    .translationX(findViewById<LinearLayout>(R.id.content_layout).translationX, 0f)
                                    .interpolator(AccelerateDecelerateInterpolator())
                                    .duration(0)
                                    .start()

                            findViewById<ImageButton>(R.id.select_tip_img).visibility = View.INVISIBLE

                        }
                        // Restores the check mark from the data, because views are reused between
                        // items.
                        findViewById<ImageButton>(R.id.select_tip_img).isSelected = info.isSelectBase


                        findViewById<ImageView>(R.id.shop_img).setImageURLRound(info.getShopInfo().logo, StringUtil.dp2px(6f))
                        findViewById<TypeFaceTextView>(R.id.shop_name_text).text = info.getShopInfo().name
                        findViewById<TypeFaceTextView>(R.id.qudanhao_text).text = "取单号 ${info.shopIndex}"
                        val itemList = info.itemList
                        // Only the first product is shown. An empty list blanks those fields so a
                        // recycled row does not keep another order's product.
                        if (itemList.isNotEmpty()) {
                            findViewById<ImageView>(R.id.shop_img_good_add).setImageURLRound(itemList[0].url, StringUtil.dp2px(6f))
                            findViewById<TypeFaceTextView>(R.id.good_tip_text_good_add).text = itemList[0].name
                            findViewById<TypeFaceTextView>(R.id.good_num_tip_text_good_add).text = "X${itemList[0].numGood}"
                            findViewById<TypeFaceTextView>(R.id.price_text_good_add).text = StringUtil.getRMBTip() + fs.format(itemList[0].price)

                        } else {
                            findViewById<ImageView>(R.id.shop_img_good_add).setImageURLRound(null, StringUtil.dp2px(6f))
                            findViewById<TypeFaceTextView>(R.id.good_tip_text_good_add).text = ""
                            findViewById<TypeFaceTextView>(R.id.good_num_tip_text_good_add).text = ""
                            findViewById<TypeFaceTextView>(R.id.price_text_good_add).text = ""
                        }
                        findViewById<TypeFaceTextView>(R.id.total_num_text).text = "共${info.orderTotalAmount}件商品"
                        // Shows the currency sign from getRMBTip followed by the payment formatted
                        // with fs.
                        findViewById<TypeFaceTextView>(R.id.total_price_text).text = StringUtil.getRMBTip() + fs.format(info.actualPaymentSum)

                        findViewById<TypeFaceTextView>(R.id.order_status_text).text = "查看订单"
                    }


                }
            }
        }
        // In selection mode a tap toggles the row's check and its place in mListId, and then
        // updates the delete bar. Outside that mode it opens the detail screen for info.id, unless
        // isFastClick says the tap came too soon.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, vh: RecyclerView.ViewHolder) {
                val info = list[position]
                val itemview = vh.itemView
                if (info.isShowBianjiBase) {
                    if (itemview.findViewById<ImageButton>(R.id.select_tip_img).isSelected) {
                        itemview.findViewById<ImageButton>(R.id.select_tip_img).isSelected = false
                        info.isSelectBase = false
                        mListId.remove(info)
                    } else {
                        itemview.findViewById<ImageButton>(R.id.select_tip_img).isSelected = true
                        info.isSelectBase = true
                        mListId.add(info)
                    }
                    // Enables delete while anything is checked. Select-all shows "清空" only when
                    // every loaded item is checked, and "全选" otherwise.
                    if (mListId.size > 0) {
                        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                        if (mListId.size == list.size) {
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                        } else {
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"

                        }
                    } else {
                        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"

                    }
                } else {
                    if (!baseActivity.isFastClick()) {
                        WaimaiOrderDetailActivity.newInstance(mContext, info.id)
                    }
                }

            }
        })
        // Sets a vertical layout. A changeDuration of 0 keeps the frequent notify calls from
        // fading rows as they rebind.
        val llm = LinearLayoutManager(baseActivity)
        llm.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.getItemAnimator()
        itemAnimator.changeDuration = 0
        recyclerView.setLayoutManager(llm)

        recyclerView.setAdapter(mAdapter)

        return mAdapter

    }

}
