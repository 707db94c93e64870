/*
 * Shows a paged, pull-to-refresh list of order records whose row layout and request filters depend
 * on a type code and on an isFromOrder flag, both passed as fragment arguments. requestData
 * fetches a page, adds it to mList and moves pageNum on; the adapter built in
 * initMainRecyclerAdapter binds rows from that same list. An edit mode opened by changeTextStatus
 * shows a selection bar and row checkboxes, with the selected beans kept in mListId.
 * requestDeleteComment then drops the selected rows from the list. The host activity's edit button
 * is shown only while the list has items.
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
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.UpdateUserInfoActivity
import com.beldarix.helloapp.module.activity.UserInfoActivity
import com.beldarix.helloapp.module.activity.WaimaiOrderListActivity
import com.beldarix.helloapp.module.activity.YuedanDatingListActivity
import com.beldarix.helloapp.module.activity.YuedanDetailActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.text.DecimalFormat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

/**
 *约单列表
 */
class YuedanOrderListFragment : BaseFragment() {

    /**
     * Label view handed in by the host through changeTextStatus; requestDeleteComment resets its
     * text after a delete, and it stays null until changeTextStatus runs with the root ready.
     */
    private var bianjiText: TextView? = null
    /**
     * When true, the list request sends the current user ID and a null first argument, and the
     * flag is also passed on to the detail screen.
     */
    private var isFromOrder = false

    companion object {
        /**
         * Puts both values into the arguments Bundle, so onCreate can read them back after the
         * fragment is recreated; isFromOrder defaults to false.
         */
        fun newInstance(type: Int, isFromOrder: Boolean = false): YuedanOrderListFragment {
            val fragment = YuedanOrderListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putBoolean("isFromOrder", isFromOrder)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Type codes 0 to 6. Each one picks a row stub in the adapter and the request parameters
         * in requestData.
         */
        const val TYPE_1V1_YUEDAN_NORMAL = 0
        const val TYPE_1V1_YUEDAN_ZHIDING = 1
        const val TYPE_1V1_YUEDAN_NORMAL_YULE = 2
        const val TYPE_1V1_YUEDAN_ZHIDING_YULE = 3
        const val TYPE_ZHAOPINZHE = 4
        const val TYPE_QIUZHIZHE = 5
        const val TYPE_TUIGUANG_YUNYING = 6

    }

    /**
     * The refresh layout is returned as the view that the base class treats as the empty or
     * content area.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * Read from the arguments in onCreate and fixed after that, so every row of one fragment uses
     * the same stub.
     */
    private var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Missing keys read as 0 and false, so a fragment created without arguments acts as
            // TYPE_1V1_YUEDAN_NORMAL and not from an order.
            type = arguments!!.getInt("type")
            isFromOrder = arguments!!.getBoolean("isFromOrder")

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_black_name_list
    }


    /**
     * Scrolls to the top and starts a refresh at once. The header drag rate is set to 1 only
     * around the autoRefresh call and set back to 2.5 afterwards.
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

    /** 防止未选中时刷新数据，可见时才初始化 */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Initializes only when the view exists, the fragment is now visible and the root layout
        // is not yet set up, so an unselected page does not load data.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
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
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Runs the same root setup and first-page load as setUserVisibleHint, right after the base
        // class creates mView.
        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        // The delete button acts only when it is selected. Its selected state is set to true
        // whenever at least one row is selected, by select-all or by row clicks.
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).text = "删除"
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener {
            if (mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected) {
                val appTipDialogFragment =
                        AppTipDialogFragment.newInstance("确定删除已选择的订单吗？")
                appTipDialogFragment.setOnDismissListener(object : BaseDialogFragment
                .OnDismissListener {
                    override fun onConfirmClick() {
                        // Runs only after the user confirms in the tip dialog, with the default
                        // empty singleId, so the whole selection is removed.
                        requestDeleteComment()
                    }
                })
                appTipDialogFragment.show(
                        childFragmentManager,
                        AppTipDialogFragment::class.java.name
                )
            } else {
                showToast(mContext, "请至少选择一个")
            }
        }


        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text)
                .setOnClickListener {
                    val quanxuan =
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text)


                    // Unselected means the button reads 全选. Pressing it selects every loaded row,
                    // and the button then reads 清空; pressing it again clears the selection.
                    if (!quanxuan.isSelected) {
                        //全选的逻辑
                        quanxuan.text = "清空"
                        quanxuan.isSelected = true
                        mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                        //全部清空
                        mListId.clear()
                        //选中 每条
                        mList.mapTo(mListId) {
                            it.isSelectBase = true
                            it
                        }
                        // A full rebind is needed because each row's checkbox state is read from
                        // isSelectBase in the adapter.
                        mAdapter.notifyDataSetChanged()
                    } else {
                        quanxuan.text = "全选"
                        quanxuan.isSelected = false
                        mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                        //反选 每条
                        mListId.clear()
                        mList.forEach {
                            it.isSelectBase = false
                        }

                        mAdapter.notifyDataSetChanged()
                    }
                }




        val mContext = mContext
        // The adapter keeps the same mList instance, so later changes to mList followed by a
        // notify call are what the rows display.
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view),
                mList)

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object :
                OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-down reloads from page 1 and replaces the list.
                requestData(true)
            }
        })

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // A pull-up asks for the next pageNum and adds to the list; loadmore is switched
                // off once the server reports the last page.
                requestData(false)
            }


        })

    }


    /**
     * Shows loading, leaves edit mode, then drops every row whose isSelectBase is true from mList.
     * Other edit-mode state is reset the same way changeTextStatus does when it closes the bar.
     */
    private fun requestDeleteComment(singleId: String = "") {
        setLoading(true)
        var idCollectionOfMd5 = ""
        //未指定单条时，拼接所有选中项的id
        if (singleId.isEmpty()) {

            mListId.mapIndexed { _, Comment ->
                if (TextUtils.isEmpty(idCollectionOfMd5)) {
                    idCollectionOfMd5 = idCollectionOfMd5.plus(Comment.idBase.toString())
                } else {
                    idCollectionOfMd5 = idCollectionOfMd5.plus(',').plus(Comment.idBase.toString())
                }

            }

        }

        // Loading is cleared 200 ms later on the main thread, by posting to a view.
        mView!!.findViewById<LinearLayout>(R.id.delete_layout_parent).postDelayed({
            setLoading(false)
        }, 200)

        //取消删除状态
        mView!!.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
        val quanxuan = mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text)
        quanxuan.text = "全选"
        quanxuan.isSelected = false
        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
        bianjiText?.text = "管理"

        mListId.clear()
        // Walks from the end so that removeAt does not shift the indices still to be visited. For
        // example, with selected items at 1 and 2, index 2 is removed first and index 1 is still
        // correct.
        for (i in mList.size - 1 downTo 0) {
            val item = mList[i]
            // Every remaining row leaves edit mode, so the adapter shifts its content back and
            // hides the checkbox on rebind.
            item.showBianjiBase = false
            if (item.isSelectBase) {
                mList.removeAt(i)
            }
        }

        mAdapter.notifyDataSetChanged()
        // Deleting every row switches to the empty view, and bianjiVisibility then hides the
        // host's edit button.
        if (mList.isEmpty()) {
            setNoDataView()
        }
        bianjiVisibility()
    }


    private fun initData() {
        // The loading view stays up until the first response calls showContentView in next.
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        // Does nothing while the user is not logged in; otherwise it resets the base state and
        // reloads page 1.
        if (mContext.isLogin()) {
            super.retry()
            requestData(true)
        }
    }
    /**
     * Next page to request. It is reset to 1 on a first load and goes up by one only when a
     * response has data.
     */
    private var pageNum = 1
    /**
     * Starts as true. Each response replaces it with the server's flag, which controls loadmore
     * and the bottom footer.
     */
    private var isLastPage = true

    /**
     * Reloads page 1 when an UpdateUserInfoActivity.UpdateEvent arrives on the main thread, but
     * only once the root layout exists, since the load uses mView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {

        if (isInitRoot()) {
            requestData(true)
        }
    }


    /**
     * isFirst true means a refresh: pageNum goes back to 1 and the response replaces mList. False
     * means the response is added to the end of mList.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1

        }
        // Maps the type code to the request's type value: 0 and 1 give 1, 2 and 3 give 4, 4 gives
        // 2, 5 gives 3, 6 gives 5, and anything else gives 1.
        val typeTemp: Int =
                when (type) {
                    TYPE_1V1_YUEDAN_NORMAL, TYPE_1V1_YUEDAN_ZHIDING -> 1
                    TYPE_1V1_YUEDAN_NORMAL_YULE, TYPE_1V1_YUEDAN_ZHIDING_YULE -> 4
                    TYPE_ZHAOPINZHE -> 2
                    TYPE_QIUZHIZHE -> 3
                    TYPE_TUIGUANG_YUNYING -> 5
                    else -> 1
                }
        // Only the two ZHIDING codes (1 and 3) send 2; every other type sends -1.
        val appointmentType: Int = when (type) {
            TYPE_1V1_YUEDAN_ZHIDING, TYPE_1V1_YUEDAN_ZHIDING_YULE -> 2
            else -> -1
        }


        // The subscription is added to the host's subscription holder, and results are observed on
        // the main thread because the callbacks touch views.
        mContext.addSub().add(HttpClient.create().yuedanOrderList(if (isFromOrder) null else 1, pageNum,
                typeTemp, appointmentType, if (isFromOrder) mContext.getUserID() else null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<YuedanOrderListInfoBean>>(
                        mContext,
                        this@YuedanOrderListFragment
                ) {
                    override fun next(t: BaseResponse<BasePageInfoBean<YuedanOrderListInfoBean>>) {
                        showContentView()
                        val data = t.data
                        if (data != null) {
                            // Moved on before the list is filled. After the first page succeeds
                            // pageNum is 2, so the next loadmore asks for page 2.
                            pageNum++
                            isLastPage = data.isIsLastPage
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            // Both refresh and loadmore are finished on every response with data,
                            // since the same callback serves both gestures.
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            if (isFirst) {
                                mList.clear()
                            }
                            // Size before appending. For example, with 10 rows and a page of 10
                            // more, rows 10 to 19 are reported as inserted.
                            val position = mList.size
                            data.list?.let { mList.addAll(it) }
                            if (isFirst) {
                                // A refresh replaced the whole list, so a full rebind is used;
                                // appends only notify the new range so the existing rows are not
                                // rebound.
                                mAdapter.notifyDataSetChanged()
                            } else {
                                if (data.list != null) {
                                    mAdapter.notifyItemRangeInserted(position, data
                                            .list
                                            .size)
                                }
                            }

                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            // Called after every load so the host's edit button matches whether
                            // the list now has items.
                            bianjiVisibility()
                            // The mViewBottom footer is added when the server says there are no
                            // more pages, and removed when more pages follow.
                            if (isLastPage) {
                                mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                            } else {
                                mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                            }
                        } else {
                            // With no data, the spinners are stopped but pageNum, the list and
                            // isLastPage stay as they were.
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String?) {
                        // The spinners are finished with false, which ends the gesture as failed;
                        // pageNum is not changed, so the same page is asked for again.
                        super.error(errorInfo)
                        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }
                }))
    }

    /**
     * Toggles edit mode from the host's button and keeps the button's text in step. It does
     * nothing before the root is ready, and does nothing after storing the label if there are no
     * rows.
     */
    fun changeTextStatus(textview: TextView) {
        if (isInitRoot()) {
            bianjiText = textview
            val mView = mView
            if (mList.isEmpty()) return
            // The visibility of the delete bar is the only record of whether edit mode is on;
            // returnSubTitle reads it the same way.
            if (mView!!.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
                textview.text = "管理"

                mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View
                        .GONE

                val quanxuan = mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text)
                quanxuan.text = "全选"
                quanxuan.isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                // Leaving edit mode clears the selection and hides the checkbox on every row, so
                // nothing stays selected for the next time.
                mListId.clear()
                mList.forEach {
                    it.showBianjiBase = false
                    it.isSelectBase = false
                }

                mAdapter.notifyDataSetChanged()

            } else {
                textview.text = "完成"
                mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View
                        .VISIBLE
                val quanxuan = mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text)
                quanxuan.text = "全选"
                quanxuan.isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                // Entering edit mode always starts with an empty selection, even if some beans
                // were still marked before.
                mListId.clear()
                mList.forEach {
                    it.showBianjiBase = true
                }

                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Gives the label the host should show: 完成 while the delete bar is visible, otherwise 管理.
     * Before the root exists it always gives 管理.
     */
    fun returnSubTitle(): String {
        var returnTitle: String
        if (!isInitRoot()) {
            returnTitle = "管理"
        } else {
            returnTitle = if (mView!!.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
                "完成"
            } else {
                "管理"
            }
        }
        return returnTitle
    }

    /**
     * Only YuedanDatingListActivity and WaimaiOrderListActivity hosts are told; the button is
     * VISIBLE when mList has rows and GONE when it is empty. Other hosts are left alone.
     */
    internal fun bianjiVisibility() {

        if (activity != null) {
            when (mContext) {
                is YuedanDatingListActivity -> {
                    (mContext as YuedanDatingListActivity).setBianjiVisibility(if (mList
                                    .isNotEmpty()
                    ) View.VISIBLE else View.GONE)
                }
                is WaimaiOrderListActivity -> {
                    (mContext as WaimaiOrderListActivity).setBianjiVisibility(if (mList
                                    .isNotEmpty()
                    ) View.VISIBLE else View.GONE)
                }
                else -> {

                }
            }
        }

    }

    /**
     * Rows in display order. It is shared with the adapter and changed only on the main thread, by
     * loads, deletes and edit-mode toggles.
     */
    private val mList: ArrayList<YuedanOrderListInfoBean> = ArrayList()
    private lateinit var mAdapter: BaseRecyclerAdapter<YuedanOrderListInfoBean>

    /**
     * Beans currently selected in edit mode, not their IDs. Its size is compared with mList to
     * decide whether the select-all button reads 全选 or 清空.
     */
    private val mListId: ArrayList<YuedanOrderListInfoBean> = ArrayList()

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView:
    HeaderRecyclerView, mList: ArrayList<YuedanOrderListInfoBean>): BaseRecyclerAdapter<YuedanOrderListInfoBean> {
        // The "0" pattern prints amounts as whole numbers, so 12.3 shows as 12. The "0.00" pattern
        // prints distances with two decimals.
        val formatDecimal = DecimalFormat("0")
        val formatDouble = DecimalFormat("0.00")
        val adapter = object : BaseRecyclerAdapter<YuedanOrderListInfoBean>(R.layout
                .item_order_list_yuedan, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = mList[position]
                    val viewHolder = holder.itemView


                    // Sum of two dp sizes turned into pixels: how far the content slides right in
                    // edit mode to make room for the checkbox.
                    val distance = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)


                    // Recycled rows keep the translation of their last item, so both branches set
                    // it. A duration of 0 applies the position at once, without a visible slide.
                    if (info.showBianjiBase) {


                        viewHolder.findViewById<ImageButton>(R.id.select_tip_img).visibility =
                                View.VISIBLE
                        ViewAnimator.animate(viewHolder.findViewById<LinearLayout>(R.id.content_layout))
                                .translationX(0f, distance.toFloat())
                                .interpolator(AccelerateDecelerateInterpolator())
                                .duration(0)
                                .start()
                    } else {
                        ViewAnimator.animate(viewHolder.findViewById<LinearLayout>(R.id
                                .content_layout))
                                .translationX(viewHolder.findViewById<LinearLayout>
                                (R.id.content_layout).translationX, 0f)
                                .interpolator(AccelerateDecelerateInterpolator())

                                .duration(0)
                                .start()

                        // INVISIBLE keeps the checkbox's layout space while it is hidden.
                        viewHolder.findViewById<ImageButton>(R.id.select_tip_img).visibility =
                                View.INVISIBLE
                    }

                    val selectTipImg = viewHolder.findViewById<ImageButton>(R.id.select_tip_img)
                    // Checkbox state is taken from the bean on each bind, so selection survives
                    // scrolling and notifyDataSetChanged.
                    selectTipImg.isSelected = info.isSelectBase

                    when (type) {
                        TYPE_1V1_YUEDAN_NORMAL,
                        TYPE_1V1_YUEDAN_ZHIDING -> {

                            // The stub is made visible but never hidden again; this works because
                            // type does not change within one fragment.
                            viewHolder.findViewById<View>(R.id.yuedan_foxi_stub).visibility = View.VISIBLE
                            val headerIcon = viewHolder.findViewById<CircleImageView>(R.id.header_icon_person)
                            val authorInfoVo = info.authorInfo
                            headerIcon.setCircleImageUrl(authorInfoVo.headIcon)
                            headerIcon.setOnClickListener {
                                // isFastClick guards against opening the profile twice from a
                                // quick double tap.
                                if (!mContext.isFastClick())
                                    UserInfoActivity.newInstance(mContext, info.authorInfo.userId)
                            }

                            viewHolder.findViewById<TypeFaceTextView>(R.id.name_text).text = authorInfoVo.nickname


                            //BEAN里面有个 order info vo信息
                            val orderDataVo = info.orderInfo

                            viewHolder.findViewById<TypeFaceTextView>(R.id.leixing_text).text = "佛系约单"


                            viewHolder.findViewById<TypeFaceTextView>(R.id.leixing_text2).text = orderDataVo.name

                            val shopDataVo = info.shopInfo
                            viewHolder.findViewById<TypeFaceTextView>(R.id.name_text_shopinfo).text = shopDataVo.name
                            viewHolder.findViewById<TypeFaceTextView>(R.id.address_text).text = shopDataVo.address



                            // A null, empty or "0" people count shows as 1. For example, "" shows
                            // as /1人, and "3" shows as /3人.
                            val num: String = if (orderDataVo.peopleNum.isNullOrEmpty()) {
                                "1"
                            } else if (info.orderInfo.peopleNum == "0") {
                                "1"
                            } else {
                                info.orderInfo.peopleNum

                            }

                            viewHolder.findViewById<TypeFaceTextView>(R.id.feiyong_text).text = "${StringUtil.getRMBTip()}${formatDecimal.format(info.orderSum)}/${num}人"

                            // Straight-line distance in meters between the shop and the latitude
                            // and longitude saved in shared preferences, divided by 1000 to get
                            // km. For example, 1534 m shows as 1.53km.
                            val shopLatLng = LatLng(shopDataVo.lat, shopDataVo.lon)
                            val distanceNoStr =
                                    DistanceUtil.getDistance(shopLatLng, LatLng(sharedPreferences(mContext)
                                            .getLatitude(), sharedPreferences(mContext)
                                            .getLongitude())) / 1000f
                            viewHolder.findViewById<TypeFaceTextView>(R.id.juli_text).text = "当前距离 ${formatDouble.format(distanceNoStr)}km"


                        }
                        // Entertainment rows use their own stub and view IDs and show no shop
                        // address or distance; the price line follows the same people-count rule
                        // as above.
                        TYPE_1V1_YUEDAN_NORMAL_YULE,
                        TYPE_1V1_YUEDAN_ZHIDING_YULE -> {
                            viewHolder.findViewById<View>(R.id.yuedan_yule_stub).visibility = View.VISIBLE
                            val headIcon = viewHolder.findViewById<CircleImageView>(R.id.header_icon_person_yule)
                            val authorInfo = info.authorInfo
                            headIcon.setCircleImageUrl(authorInfo.headIcon)
                            headIcon.setOnClickListener {
                                if (!mContext.isFastClick())
                                    UserInfoActivity.newInstance(mContext, info.authorInfo.userId)
                            }

                            viewHolder.findViewById<TypeFaceTextView>(R.id.name_text_yule).text = authorInfo.nickname


                            //BEAN里面有个 order info vo信息
                            val orderDataVo = info.orderInfo
                            viewHolder.findViewById<TypeFaceTextView>(R.id.leixing_text_yule).text = "娱乐线上单"
                            viewHolder.findViewById<TypeFaceTextView>(R.id.leixing_text2_yule).text = "娱乐线上单"
                            viewHolder.findViewById<TypeFaceTextView>(R.id.mingcheng_text_yule).text =
                                    orderDataVo.name

                            val num: String = if (orderDataVo.peopleNum.isNullOrEmpty()) {
                                "1"
                            } else if (info.orderInfo.peopleNum == "0") {
                                "1"
                            } else {
                                info.orderInfo.peopleNum

                            }

                            viewHolder.findViewById<TypeFaceTextView>(R.id.feiyong_text_yule).text = "${StringUtil.getRMBTip()}${formatDecimal.format(info.orderSum)}/${num}人"


                        }
                        // Job-posting rows fill company, position, education, salary and address
                        // from orderInfo.
                        TYPE_ZHAOPINZHE -> {
                            viewHolder.findViewById<View>(R.id.yuedan_zhaopin_stub).visibility = View.VISIBLE

                            val headIconView = viewHolder.findViewById<CircleImageView>(R.id.header_icon_person_zhaopin)
                            val authorInfo = info.authorInfo
                            headIconView.setCircleImageUrl(authorInfo.headIcon)
                            headIconView.setOnClickListener {
                                if (!mContext.isFastClick())
                                    UserInfoActivity.newInstance(mContext, info.authorInfo.userId)
                            }
                            viewHolder.findViewById<TypeFaceTextView>(R.id.name_text_zhaopin).text = authorInfo.nickname
                            viewHolder.findViewById<TypeFaceTextView>(R.id.leixing_text_zhaopin).text = "招聘单"


                            val orderData = info.orderInfo
                            viewHolder.findViewById<TypeFaceTextView>(R.id.gongsi_mingcheng_zhaopin).text = orderData.corporateName
                            viewHolder.findViewById<TypeFaceTextView>(R.id.zhiwei_mingcheng_zhaopin).text = orderData.positionName
                            viewHolder.findViewById<TypeFaceTextView>(R.id.xueliyaoqiu_zhaopin).text = orderData.academicRequirements
                            viewHolder.findViewById<TypeFaceTextView>(R.id.xinzi_daiyu_text_zhaopin).text = orderData.salary
                            viewHolder.findViewById<TypeFaceTextView>(R.id.gongsi_dizhi_text_zhaopin).text = orderData.address

                        }
                        // Job-seeking rows show position, education and salary, with no company or
                        // address.
                        TYPE_QIUZHIZHE -> {
                            viewHolder.findViewById<View>(R.id.yuedan_qiuzhi_stub).visibility = View.VISIBLE

                            val headIconView = viewHolder.findViewById<CircleImageView>(R.id.header_icon_person_qiuzhi)
                            val authorInfo = info.authorInfo
                            headIconView.setCircleImageUrl(authorInfo.headIcon)

                            headIconView.setOnClickListener {
                                if (!mContext.isFastClick())
                                    UserInfoActivity.newInstance(mContext, info.authorInfo.userId)
                            }


                            viewHolder.findViewById<TypeFaceTextView>(R.id.name_text_qiuzhi).text = authorInfo.nickname
                            viewHolder.findViewById<TypeFaceTextView>(R.id.leixing_text_qiuzhi).text = "求职单"


                            val orderData = info.orderInfo
                            viewHolder.findViewById<TypeFaceTextView>(R.id.zhiwei_mingcheng_qiuzhi).text = orderData.positionName
                            viewHolder.findViewById<TypeFaceTextView>(R.id.xueliyaoqiu_qiuzhi).text = orderData.academicRequirements
                            viewHolder.findViewById<TypeFaceTextView>(R.id.xinzi_daiyu_text_qiuzhi).text = orderData.salary
                        }
                        // Unlike the other branches, the avatar here gets no click listener.
                        TYPE_TUIGUANG_YUNYING -> {
                            viewHolder.findViewById<View>(R.id.yuedan_tuiguang_stub).visibility = View.VISIBLE

                            val headIconView = viewHolder.findViewById<CircleImageView>(R.id.header_icon_person_tuiguang)
                            val authorInfo = info.authorInfo
                            headIconView.setCircleImageUrl(authorInfo.headIcon)

                            viewHolder.findViewById<TypeFaceTextView>(R.id.name_text_tuiguang).text = authorInfo.nickname
                            viewHolder.findViewById<TypeFaceTextView>(R.id.leixing_text_tuiguang).text = "推广运营单"


                            val orderData = info.orderInfo
                            viewHolder.findViewById<TypeFaceTextView>(R.id.renyuan_yaoqiu_tuiguang).text = orderData.peopleDemand
                            viewHolder.findViewById<TypeFaceTextView>(R.id.tuiguangdidian_tuiguang).text = orderData.address
                            // The range start-end is shown only when both time strings are
                            // non-null and non-empty; otherwise 不限 is shown.
                            viewHolder.findViewById<TypeFaceTextView>(R.id.tuiguangshijian_tuiguang).text = if (orderData.startTimeStr?.isNotEmpty() == true && info.orderInfo.endTimeStr?.isNotEmpty() == true) "${orderData.startTimeStr}-${info.orderInfo.endTimeStr}" else "不限"
                            // Cost is printed as a whole number followed by /天.
                            viewHolder.findViewById<TypeFaceTextView>(R.id.tuiguangfeiyong_tuiguang).text = "${formatDecimal.format(orderData.cost)}/天"
                        }
                        else -> {
                        }
                    }
                }
            }

        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = mList[position]
                val viewHolder1 = holder.itemView
                // In edit mode a click toggles selection on the visible checkbox and on the bean
                // at once, without rebinding the row. Outside edit mode it opens the detail
                // screen.
                if (info.showBianjiBase) {
                    val selectTipImg = viewHolder1.findViewById<ImageButton>(R.id.select_tip_img)

                    if (selectTipImg.isSelected) {
                        selectTipImg.isSelected = false
                        info.isSelectBase = false
                        // Removed by equality, so the same bean instance added on selection is the
                        // one removed here.
                        mListId.remove(info)
                    } else {
                        selectTipImg.isSelected = true
                        info.isSelectBase = true
                        mListId.add(info)
                    }
                    //如果不等于0
                    if (mListId.isNotEmpty()) {
                        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true

                        if (mListId.size == mList.size) {
                            val quanxuan =
                                    mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text)
                            quanxuan.isSelected = true
                            quanxuan.text = "清空"
                        } else {
                            val quanxuan =
                                    mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text)
                            quanxuan.isSelected = false
                            quanxuan.text = "全选"
                        }

                    } else {
                        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                        val quanxuan2 = mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text)
                        quanxuan2.isSelected = false
                        quanxuan2.text = "全选"
                    }
                } else {
                    if (baseActivity.isFastClick().not()) {
                        //跳转到详情
                        YuedanDetailActivity.newInstance(mContext, info.id.toString(), type, isFromOrder)
                    }
                }
            }
        })

        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        //取消刷新动画
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.setAdapter(adapter)

        return adapter
    }


}
