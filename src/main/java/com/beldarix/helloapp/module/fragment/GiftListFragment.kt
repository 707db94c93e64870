/*
 * Shows a three-column grid of gifts in one of two modes, lets the user keep one gift selected,
 * pick a quantity and submit a redeem or buy request, and offers deletion on long press. The mode
 * and user id travel in the fragment arguments. The mode decides which list endpoint is called,
 * what each cell shows, whether the bottom bar appears and which submit call runs. mList is the
 * single list that the adapter renders and every handler edits in place. List replies come back
 * through initViewDataList under request code 0, submit replies through initViewDataString, and
 * failures through initViewDataError.
 */
package com.beldarix.helloapp.module.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.GiftListInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.GridItemDecoration
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.UpdateUserInfoActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Request codes tie each call to its callback: 0 is the gift list handled in initViewDataList, and
 * 3 is the redeem or buy call whose string reply reaches initViewDataString.
 */
class GiftListFragment : BaseFragment() {

    companion object {
        /**
         * Stores type and userId in the arguments Bundle so onCreate can read them back after the
         * fragment is recreated.
         */
        fun newInstance(type: Int, userId: Int): GiftListFragment {
            val fragment = GiftListFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("userId", userId)
            fragment.arguments = args
            return fragment
        }

        /**
         * The mode constants compared against type: TYPE_SHOUDAO shows held counts, shows the
         * bottom bar and redeems, while any other value shows prices, hides the bar and buys.
         */
        const val TYPE_SHOUDAO = 0
        const val TYPE_SONGCHU = 1
    }

    /**
     * Assigned in initView; eventInfo, initViewDataList and requestDeleteData all read it, so none
     * of them may run before initView has bound the views.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>
    var type: Int = 0
    private var userId: Int = 0
    /**
     * Reset to 1 whenever requestData(true) runs and incremented after each successful list reply.
     */
    private var pageNum = 1
    /**
     * Each successful list reply sets this to true, which turns load-more off and attaches the
     * bottom footer.
     */
    private var isLastPage = true
    /**
     * The same ArrayList object is handed to the adapter, so changes made here appear once
     * notifyDataSetChanged is called.
     */
    val mList = arrayListOf<GiftListInfoBean.GiftListBean>()

    /**
     * Needs mView to be inflated already, because the non-null assertion throws otherwise.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    /**
     * With no arguments, userId and type stay 0, so the fragment behaves as TYPE_SHOUDAO.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            userId = args.getInt("userId")
            type = args.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl_gift_list
    }

    /**
     * Acts only when pull-to-refresh is enabled. The header drag rate is lowered to 1 around
     * autoRefresh(0) and then set back to 2.5, so later manual pulls use the larger rate again.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (mView!!.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).headerMaxDragRate = 1f
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).headerMaxDragRate = 2.5f
            }
        }
    }

    /**
     * Events are matched by comparing eventType with the adapter's hashCode string. The isInitRoot
     * check keeps the lateinit mAdapter from being read before it is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot()) {
            when (event.eventType) {
                mAdapter.hashCode().toString() -> {//刷新
                    when (event.operateType) {
                    }
                }
            }
        }
    }

    /**
     * Builds the root and loads data once, on the first time the page is visible after its view
     * exists and before its root has been built.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (!isInitRoot()) {//根布局为空，需要加载数据,只加载一次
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
        //View mView je 为空,需要在onCreateView初始化一次，该方法也是此fragment 的初始化方法
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // Decrementing stops at 1, so "3" becomes "2" and "1" stays "1". Both buttons assume
        // num_text holds integer text, because toInt throws on anything else.
        mView.findViewById<ImageButton>(R.id.jian_img).setOnClickListener {
            val num = mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString().toInt()
            if (num > 1) {
                mView.findViewById<TypeFaceTextView>(R.id.num_text).text = "${num - 1}"
            }
        }
        mView.findViewById<ImageButton>(R.id.jia_img).setOnClickListener {
            val num = mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString().toInt()
            mView.findViewById<TypeFaceTextView>(R.id.num_text).text = "${num + 1}"
        }
        // The quantity and confirm bar is visible only in TYPE_SHOUDAO mode; other modes only set
        // the label and keep the bar hidden.
        if (type == TYPE_SHOUDAO) {
            mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "兑换"
            mView.findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE
        } else {
            mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "购买"
            mView.findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.GONE
        }
        // The tip text is filled in but stays hidden in both modes.
        mView.findViewById<TypeFaceTextView>(R.id.gift_tip_text).visibility = View.GONE
        mView.findViewById<TypeFaceTextView>(R.id.gift_tip_text).text = "礼物显示价格均是虚拟币价格"
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // The last selected item wins, and giftId 0 means nothing is selected. The selection
            // rules below keep at most one item selected.
            if (!mContext.isFastClick()) {
                var giftId = 0
                mList.forEach {
                    if (it.isSelectBase) {
                        giftId = it.giftId
                    }
                }
                if (giftId == 0) {
                    mContext.showToast("请选择礼物")
                } else {
                    requestDuihuanBuy(giftId, mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString())
                }
            }
        }
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)

        // Pull-to-refresh and load-more send the same list request; only the refresh resets
        // pageNum to 1.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * Runs only after the root is built. The loading animation appears only when there is no
     * content yet.
     */
    override fun requestSearchData() {
        if (isInitRoot()) {//搜索前，加载第一次数据
            if (isHideContent()) {//内容空，显示加载动画
                showLoading()
            }
            requestData(true)
        }
    }

    /**
     * Shows the loading state, then requests the first page.
     */
    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            //数据第一次加载时调用
        }
    }


    //错误点击再次请求
    override fun retry() {
        // After an error screen, retrying reloads from the first page.
        super.retry()
        requestData(true)
    }

    /**
     * Builds the cell binder and the click handlers over list, then sets up the recycler view as a
     * vertical three-column grid and returns the adapter so it can be kept in mAdapter.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView,
        list: ArrayList<GiftListInfoBean.GiftListBean>): BaseRecyclerAdapter<GiftListInfoBean.GiftListBean> {
        val adapter: BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>

        // The "0" format rounds to a whole number and "0.0" keeps one decimal, and the cell binder
        // chooses between them for each price.
        val format = DecimalFormat("0")
        val formatFloat = DecimalFormat("0.0")

        adapter = object : BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>(R.layout.item_gift, list) {
            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]

                    holder.itemView.findViewById<ImageView>(R.id.img_gift).setImageURL(info.url)
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.gift_name).text = info.name
                    // TYPE_SHOUDAO cells show the count the user holds; other modes show the
                    // price.
                    if (type == TYPE_SHOUDAO) {
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.gift_num).text = info.userOccupantNum.toString() + "个"
                    } else {
                        // A price is printed as a whole number only when rounding leaves it
                        // unchanged. For example, 5.0 shows as "5", while 2.5 rounds to "2", fails
                        // the comparison and shows as "2.5".
                        if (info.price == format.format(info.price).toDouble()) {
                            holder.itemView.findViewById<TypeFaceTextView>(R.id.gift_num).text = format.format(info.price) + "币/个"
                        } else {
                            holder.itemView.findViewById<TypeFaceTextView>(R.id.gift_num).text = formatFloat.format(info.price) + "币/个"
                        }
                    }

                    // The check image is always shown, and its selected state mirrors
                    // isSelectBase, so a rebind repaints the current choice.
                    view.findViewById<ImageView>(R.id.select_img_gift).isSelected = info.isSelectBase
                    view.findViewById<ImageView>(R.id.select_img_gift).visibility = View.VISIBLE
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }

        // Tapping an unselected gift clears every flag and then selects that gift, which keeps
        // exactly one selected. Tapping the gift that is already selected changes nothing.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (!info.isSelectBase) {
                    list.forEach {
                        it.isSelectBase = false
                    }
                    info.isSelectBase = true
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // The gift is the one long-pressed, even if the list reloads before the dialog is
                // confirmed.
                val info = list[position]
                // Deletion starts only from the dialog's confirm callback. Dismissing the dialog
                // any other way sends no request.
                val fragment = AppTipDialogFragment.newInstance("确定删除该礼物吗?")
                fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteData(info.giftId, position)
                    }
                })
                fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })

        // Three columns with transparent 4dp gaps on both axes, including under the last row.
        val layoutManager = GridLayoutManager(baseActivity, 3)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        val lineItemDecoration = GridItemDecoration.Builder(baseActivity).setShowLastLine(true)
            .setVerticalSpan(R.dimen.dp_4).setHorizontalSpan(R.dimen.dp_4).setColorResource(R.color.transparent).build()

        // Long clicks must be turned on for onItemLongClickListener to fire.
        adapter.setIsLongClick(true)
        recyclerView.addItemDecoration(lineItemDecoration)
        // Change animations are set to zero length, so rebinds after notifyDataSetChanged redraw
        // at once.
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.setAdapter(adapter)

        return adapter

    }

    //请求list
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }

        // Only the endpoint depends on the mode. Both requests use code 0 so that initViewDataList
        // handles the reply.
        if (type == TYPE_SHOUDAO) {
            requestApiList(0, httpApi.giftListShoudao())
        } else {
            requestApiList(0, httpApi.giftListSongchu())
        }
    }

    /**
     * this.type is the fragment mode, and the type parameter is the request code. The fragment's
     * only string request is code 3, so every reply here comes from a submit.
     */
    override fun initViewDataString(mContext: BaseActivity, mFragment: BaseFragment, type: Int, t: BaseResponse<String>) {
        setLoading(false)
        if (this.type == TYPE_SHOUDAO) {
            mContext.showToastCenterText("兑换成功")
        } else {
            mContext.showToastCenterText("购买成功")
        }
        // Posts an UpdateEvent after the success toast, and the first page is then requested again
        // to show the new counts or prices.
        EventBusUtil.post(UpdateUserInfoActivity.UpdateEvent())
        requestData(true)
    }

    /**
     * The quantity is sent as the raw text of num_text, and loading stays on until the reply or
     * the error callback.
     */
    fun requestDuihuanBuy(giftId: Int, num: String) {
        setLoading(true)
        if (type == TYPE_SHOUDAO) {
            requestApiString(3, httpApi.giftDuihuanXyb(giftId, num))
        } else {
            requestApiString(3, httpApi.xybBuyLiwu(giftId, num))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViewDataList(mContext: BaseActivity, mFragment: BaseFragment, type: Int, t: BaseResponse<List<BaseDataBean>>) {
        // Only request code 0 is handled, which matches the code used in requestData.
        when (type) {
            0 -> {
                showContentView()
                // A null data skips every update below except finishing the refresh
                // indicators and showing the empty view on an empty list.
                val data = t.data as ArrayList<GiftListInfoBean.GiftListBean>?
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                // A null reply shows the empty view only when nothing is displayed yet, and
                // otherwise keeps the current list.
                if (data == null && mList.isEmpty()) setNoDataView()
                if (data != null) {
                    //加载更多+1
                    pageNum += 1
                    // Since this is always true, load-more is disabled after every successful
                    // load.
                    isLastPage = true
                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                    // The list is replaced rather than appended, so each reply becomes the whole
                    // list.
                    mList.clear()

                    if (this.type == TYPE_SHOUDAO) {
                        // Walking backwards lets removeAt drop rows without shifting the ones
                        // still to be checked. For example, counts [2,0,0,1] lose indices 2 and
                        // then 1, leaving [2,1].
                        for (i in data.size - 1 downTo 0) {
                            val item = data[i]
                            if (item.userOccupantNum <= 0) {
                                data.removeAt(i)
                            }
                        }
                    }
                    // Preselects the first remaining gift, so confirming works without a tap.
                    if (data.isNotEmpty()) {
                        data[0].isSelectBase = true
                    }
                    mList.addAll(data)
                    mAdapter.notifyDataSetChanged()


                    if (mList.isEmpty()) {
                        setNoDataView()
                    }

                    // The footer added here marks the end of the list, and removing it again lets
                    // more rows follow.
                    if (isLastPage) {//没有更多数据了
                        mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                    } else {
                        mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                    }
                }
            }
        }
    }

    override fun initViewDataError(mContext: BaseActivity, mFragment: BaseFragment, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, mFragment, type, errorInfo)
        // Both indicators are finished with a failure flag, so whichever of refresh or load-more
        // was running stops.
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }

    /**
     * The second argument to giftDelete is 0 when type is 1 (TYPE_SONGCHU) and 1 for any other
     * mode.
     */
    fun requestDeleteData(objectId: Int, pos: Int) {
        setLoading(true)
        // The reply is observed on the main thread, so next() can change mList and the views
        // directly.
        mContext.addSub().add(
            HttpClient.create().giftDelete(objectId, if (type == 1) 0 else 1).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        // The row with the deleted giftId is removed locally instead of reloading
                        // the list.
                        val index = if (pos < mList.size && mList[pos].giftId == objectId) pos else mList.indexOfFirst { it.giftId == objectId }
                        if (index >= 0) {
                            mList.removeAt(index)
                        }
                        // The adapter is notified even when no row matched, and the empty view
                        // appears once the last gift is gone.
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }
                    }
                })
        )
    }
}
