/*
 * Shows a paged three-column grid of purchasable items, lets the user pick one item and a
 * quantity, and opens a ZhifuDialogFragment to buy it. newInstance stores type and userId as
 * arguments, and onCreate reads them back. Loading runs from requestData, which passes
 * daojuListAll for pageNum to requestApiPageList under request type 0, and the page arrives in
 * initViewDataPageList. That handler appends to mList and advances pageNum. mList is shared by the
 * adapter, the item click handler and the buy button, and it also carries the single-selection
 * flag.
 */
package com.beldarix.helloapp.module.fragment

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
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.DaojuInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.GridItemDecoration
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.UpdateUserInfoActivity
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import com.beldarix.helloapp.module.guide.XieyiActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.text.DecimalFormat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DaojuListFragment : BaseFragment() {
    private lateinit var mAdapter: BaseRecyclerAdapter<DaojuInfoBean>
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    private var type = 0
    private var userId = 0
    /**
     * Next page to request. A refresh resets it to 1, and it advances only after a page arrives
     * successfully, so a failed load asks for the same page again.
     */
    private var pageNum = 1
    /**
     * Copies the last-page flag from the latest response. It decides whether load-more stays
     * enabled and whether the bottom footer is shown.
     */
    private var isLastPage = true
    /**
     * Without arguments, both values stay 0, and type 0 equals TYPE_YUEDAN_DAOJU.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            userId = bundle.getInt("userId")
            type = bundle.getInt("type")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_recycler_srl_gift_list

    /**
     * Only acts once the root layout exists and refresh is enabled. It scrolls to the top and
     * starts a refresh with no delay. The header drag rate is set to 1.0 just around the
     * autoRefresh call and put back to 2.5 afterwards.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (mView!!.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh()) {
                mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).headerMaxDragRate = 1.0f
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).headerMaxDragRate = 2.5f
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot()) {
            val eventType = event.getEventType()
            if (eventType == mAdapter.hashCode().toString() + "") {
                event.getOperateType()
            }
        }
    }

    /**
     * Lazy start: when the page becomes visible after its view exists but before the root layout
     * is built, it builds the root and loads page 1.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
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
        initRootLayout()
        initData()
        return mView
    }

    /**
     * The quantity lives only as the text of num_text and is parsed back on every tap of the
     * stepper and on purchase.
     */
    public override fun initView(mView: View) {
        // Minus stops at 1, so the quantity never drops below one. Plus has no upper bound.
        mView.findViewById<ImageButton>(R.id.jian_img).setOnClickListener {
            val num = mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString().toInt()
            if (num > 1) {
                mView.findViewById<TypeFaceTextView>(R.id.num_text).text = (num - 1).toString() + ""
            }
        }
        mView.findViewById<ImageButton>(R.id.jia_img).setOnClickListener {
            val num = mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString().toInt()
            mView.findViewById<TypeFaceTextView>(R.id.num_text).text = (num + 1).toString() + ""
        }

        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "购买"
        mView.findViewById<TypeFaceTextView>(R.id.gift_tip_text).visibility = View.GONE
        mView.findViewById<TypeFaceTextView>(R.id.gift_tip_text).text = "道具显示价格均是虚拟币价格"
        mView.findViewById<TypeFaceTextView>(R.id.daoju_rule_text).visibility = View.VISIBLE
        // Both the rules label and the number passed to XieyiActivity follow type: 10 for
        // TYPE_YUEDAN_DAOJU and 12 for any other type.
        mView.findViewById<TypeFaceTextView>(R.id.daoju_rule_text).text = if (type == TYPE_YUEDAN_DAOJU) "约单道具说明" else "哈罗道具说明"
        mView.findViewById<TypeFaceTextView>(R.id.daoju_rule_text).setOnClickListener {
            if (!mContext!!.isFastClick) {
                if (type == TYPE_YUEDAN_DAOJU) {
                    XieyiActivity.newInstance(mContext, 10, "约单道具说明")
                } else {
                    XieyiActivity.newInstance(mContext, 12, "哈罗道具说明")
                }
            }
        }
        // Scans mList for the flagged item, and if several were flagged the last one wins. An id
        // of 0 counts as nothing selected and only shows a toast. Otherwise the quantity text and
        // item id go to a ZhifuDialogFragment shown through the child fragment manager.
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!mContext!!.isFastClick) {
                var giftId = 0
                for (pojo in mList) {
                    if (pojo.isSelectBase) {
                        giftId = pojo.id
                    }
                }
                if (giftId == 0) {
                    mContext.showToast("请选择道具")
                } else {
                    val num = mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString()
                    val dialogFragmentHb = ZhifuDialogFragment.newInstance(num, 5, true, "", giftId)
                    dialogFragmentHb.show(childFragmentManager, ZhifuDialogFragment::class.java.name)
                }
            }
        }
        mAdapter = initMainRecyclerAdapter(mContext,
                mView.findViewById<View>(R.id.recycler_view) as HeaderRecyclerView, mList)

        // Pull-to-refresh restarts from page 1. Load-more requests the current pageNum, which the
        // last successful page already advanced.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * Restarts from page 1 when the root is ready. The loading view is shown only if content is
     * hidden, so a visible grid is replaced in place.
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
     * At most one entry should have isSelectBase set. A refresh presets the first entry, and the
     * item click handler moves the flag.
     */
    val mList = ArrayList<DaojuInfoBean>()

    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }


    /**
     * Builds the adapter over mList, wires single-selection clicks, and installs a vertical
     * three-column grid with 4dp transparent gaps on the given recycler view.
     */
    private fun initMainRecyclerAdapter(mContext: BaseActivity?,
                                        mRecyclerView: HeaderRecyclerView,
                                        mList: ArrayList<DaojuInfoBean>): BaseRecyclerAdapter<DaojuInfoBean> {
        // Price example: 5.0 formats as "5", which parses back to 5.0, so the whole-number branch
        // shows 5. 5.5 formats as "6", and 6.0 differs from 5.5, so df shows 5.5. Both labels get
        // StringUtil.getRMBTip() in front and a per-unit suffix.
        val formatInteger = DecimalFormat("0")
        val df = DecimalFormat("0.0")
        val adapter: BaseRecyclerAdapter<DaojuInfoBean> = object : BaseRecyclerAdapter<DaojuInfoBean>(R.layout.item_gift, mList) {
            override fun getViewHolder(v: View): RecyclerView.ViewHolder {
                return MainViewHolder(v)
            }

            public override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val pojo = mList[position]
                    view.findViewById<ImageView>(R.id.img_gift).setImageURL(pojo.url)
                    view.findViewById<TypeFaceTextView>(R.id.gift_name).text = pojo.name
                    // Whole prices are shown without a decimal place
                    if (pojo.price == formatInteger.format(pojo.price).toDouble()) {
                        view.findViewById<TypeFaceTextView>(R.id.gift_num).text = StringUtil.getRMBTip() + formatInteger.format(pojo.price) + "/个"
                    } else {
                        view.findViewById<TypeFaceTextView>(R.id.gift_num).text = StringUtil.getRMBTip() + df.format(pojo.price) + "/个"
                    }
                    val selectImg = view.findViewById<ImageView>(R.id.select_img_gift)
                    // The selection image is always visible, and its selected state mirrors the
                    // item's flag.
                    selectImg.isSelected = pojo.isSelectBase
                    selectImg.visibility = View.VISIBLE
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            // Tapping an unselected item clears every flag, selects it and redraws all rows.
            // Tapping the selected item does nothing, so a selection can only be moved, never
            // cleared.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val pojo = mList[position]
                if (!pojo.isSelectBase) {
                    for (pojoItem in mList) {
                        pojoItem.isSelectBase = false
                    }
                    pojo.isSelectBase = true
                    adapter.notifyDataSetChanged()
                }
            }
        })
        val mGridLayoutManager = GridLayoutManager(mContext, 3)
        mGridLayoutManager.orientation = GridLayoutManager.VERTICAL
        val lineItemDecoration = GridItemDecoration.Builder(mContext!!)
            .setShowLastLine(true)
            .setVerticalSpan(R.dimen.dp_4)
            .setHorizontalSpan(R.dimen.dp_4)
            .setColorResource(R.color.transparent)
            .build()
        mRecyclerView.addItemDecoration(lineItemDecoration)
        // With a zero change duration, the full redraw after a selection switch updates rows
        // without a change animation.
        mRecyclerView.itemAnimator!!.changeDuration = 0
        mRecyclerView.layoutManager = mGridLayoutManager
        mRecyclerView.adapter = adapter
        return adapter
    }

    /**
     * isFirst resets pageNum to 1. TYPE_YUEDAN_DAOJU passes 2 as daojuListAll's second argument,
     * and every other type passes 1. The leading 0 is the request type matched by
     * initViewDataPageList.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        if (type == TYPE_YUEDAN_DAOJU) {
            requestApiPageList(0, isFirst, httpApi.daojuListAll(pageNum, 2))
        } else {
            requestApiPageList(0, isFirst, httpApi.daojuListAll(pageNum, 1))
        }
    }

    /**
     * Reloads from page 1 after an UpdateUserInfoActivity.UpdateEvent, provided the root layout
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (isInitRoot()) {
            requestData(true)
        }
    }


    /**
     * For request type 0 with a page body, this handler advances pageNum and stores the last-page
     * flag. It keeps load-more enabled only while pages remain, ends both spinners, and then
     * merges the items.
     */
    override fun initViewDataPageList(mContext: BaseActivity, mFragment: BaseFragment, type: Int, isFirst: Boolean, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
        when (type) {
            0 -> {
                showContentView()
                val pageInfoBean = t.data
                if (pageInfoBean != null) {

                    pageNum++
                    isLastPage = pageInfoBean.isIsLastPage
                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    // A refresh drops the old rows and preselects the first incoming item, so the
                    // buy button works without a tap.
                    if (isFirst) {
                        mList.clear()
                        if (!pageInfoBean.list.isNullOrEmpty()) {
                            (pageInfoBean.list.get(0) as DaojuInfoBean).isSelectBase = true
                        }
                    }

                    // count is the insertion point captured before addAll. For example, with 12
                    // rows present and 12 new ones, positions 12 to 23 are announced as inserted,
                    // which avoids redrawing the existing rows.
                    val count = mList.size
                    pageInfoBean.list?.let { mList.addAll(it as List<DaojuInfoBean>) }
                    if (isFirst) {
                        mAdapter.notifyDataSetChanged()
                    } else {
                        if (pageInfoBean.list != null) {
                            mAdapter.notifyItemRangeInserted(count, pageInfoBean.list.size)
                        }
                    }

                    // An empty list after merging, such as a refresh returning nothing, switches
                    // to the no-data view.
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }
                    // The bottom footer is added once the last page has arrived and removed while
                    // more pages remain.
                    if (isLastPage) {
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

    /**
     * Ends refresh and load-more in a failed state. pageNum is left unchanged, so retry or the
     * next load-more requests the same page again.
     */
    override fun initViewDataError(mContext: BaseActivity, mFragment: BaseFragment, type: Int,
                                   errorInfo: String?) {
        super.initViewDataError(mContext, mFragment, type, errorInfo)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }

    companion object {
        const val TYPE_YUEDAN_DAOJU = 0
        const val TYPE_XINGYUN_DAOJU = 1
        /**
         * Packs type and userId into the arguments that onCreate reads back.
         */
        fun newInstance(type: Int, userId: Int): DaojuListFragment {
            val fragment = DaojuListFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("userId", userId)
            fragment.arguments = args
            return fragment
        }
    }
}
