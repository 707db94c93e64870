/*
 * Shows a paged cart list of shops, each holding a goods list, and lets the user switch into an
 * edit mode to select and delete cart goods. onCreate reads the arguments from newInstance.
 * onCreateView, and setUserVisibleHint while isInitRoot is false, build the root and call
 * initData, which starts the first page request. Pull-to-refresh calls requestData(true) and
 * load-more calls requestData(false). Edit mode is the visibility of delete_layout_parent:
 * changeTextStatus toggles it, returnSubTitle reads it and a finished delete hides it again, while
 * mList is shared with the adapter across all of these.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.WaimaiCarListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class WaimaiCarListFragment : BaseFragment() {

    private var type = 0
    private var status = 0
    /**
     * Title TextView passed to changeTextStatus, kept so a finished delete can reset its text to
     * "管理"; it stays null until changeTextStatus runs after the root is built.
     */
    private var bianjiText: TextView? = null

    companion object {
        /**
         * Both values default to 0 and are stored under "type" and "status", the keys onCreate
         * reads back from arguments.
         */
        fun newInstance(type: Int = 0, status: Int = 0): WaimaiCarListFragment {
            val fragment = WaimaiCarListFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("status", status)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // getInt gives 0 for a missing key, matching the newInstance defaults.
            status = args.getInt("status")
            type = args.getInt("type")
        }


    }

    class RefreshCarListEvent
    /**
     * Runs on the main thread for a posted RefreshCarListEvent: scrolls to the top and starts a
     * refresh, which reaches requestData(true) through the refresh listener set in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshCarListEvent) {
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)

        // The max drag rate is 1.0 for the autoRefresh(0) call and goes back to 2.5 right after
        // it, leaving manual pulls at 2.5.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_black_name_list
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Same scroll-and-refresh sequence as eventInfo, but nothing happens while isInitRoot is
        // false.
        if (isInitRoot) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)

            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // First build and load for a fragment whose view exists but whose root has not been built
        // yet, done once it becomes visible; isInitRoot keeps it from repeating.
        if (isInitView && isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root and starts the first load on every view creation, whether or not the
        // fragment is visible.
        initRootLayout()
        initData()
        return mView
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun retry() {
        // Only a logged-in user gets a retry; otherwise even the base retry is skipped. A retry
        // reloads from page 1.
        if (mContext.isLogin()) {
            super.retry()
            requestData(true)
        }
    }

    /**
     * Backing list handed to CarMainAdapter in initMainRecyclerAdapter; any change to it must be
     * followed by a notify on mAdapter.
     */
    internal val mList: ArrayList<ShopDetailInfoBeanBusiness> = ArrayList()
    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<ShopDetailInfoBeanBusiness>
    /**
     * Page sent to getShopCarList; requestData resets it to 1 when isFirst is true.
     */
    internal var pageNum = 1
    internal var isLastPage = true

    /**
     * Wires the delete and select-all buttons, builds the main adapter over mList, and maps the
     * refresh and load-more gestures to requestData.
     */
    override fun initView(mView: View) {
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).text="删除"
        //删除
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener(DeleteClickListener(this))
        //全选
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener(QuanxuanClickListener(mView,this))

        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)


        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }


    /**
     * Gathers the shoppingCartId of every selected goods item into one comma-separated string for
     * a single deleteCarGood call. Both loops run from the end, so shops A then B with selected
     * items a1, a2 and b1 give "b1,a2,a1".
     */
    fun requestDeleteComment() {
        setLoading(true)
        var ids = ""

        for (i in mList.indices.reversed()) {
            var mainBean = mList[i]
            if (mainBean is ShopDetailInfoBeanBusiness) {
                for (j in mainBean.goodsList.indices.reversed()) {
                    var item = mainBean.goodsList[j]
                    if (item.isSelectBase) {

                        // The first id starts the string without a leading comma; each later id is
                        // appended after a comma.
                        if (ids.isEmpty()) {
                            ids = item.shoppingCartId.toString()
                        } else {
                            ids = ids + "," + item.shoppingCartId.toString()
                        }
                    }
                }
            }
        }

        // The request is added to mContext.addSub() and its result is handled on the main thread.
        mContext.addSub().add(HttpClient.create().deleteCarGood(ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext,this) {
                    override fun next(t: BaseResponse<String>) {
                        // On success, leaves edit mode: hides the delete bar, clears the
                        // select-all and delete button state and sets the title text back to "管理".
                        setLoading(false)
                        mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                        mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                        bianjiText?.text = "管理"

                        // Removal runs from the last index down, so removeAt never shifts entries
                        // still to be visited. A shop whose own isSelectBase is set is dropped
                        // whole; otherwise only its selected goods are removed.
                        for (i in mList.indices.reversed()) {
                            var mainBean = mList[i]
                            if (mainBean is ShopDetailInfoBeanBusiness) {
                                if (mainBean.isSelectBase) {
                                    mList.removeAt(i)
                                } else {
                                    for (j in mainBean.goodsList.indices.reversed()) {
                                        var item = mainBean.goodsList[j]
                                        if (item.isSelectBase) {
                                            mainBean.goodsList.removeAt(j)
                                        }
                                    }
                                }

                            }
                        }

                        // A list that ends up empty switches to the no-data view, and
                        // bianjiVisibility then hides the title button.
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }
                        bianjiVisibility()
                    }
                }))
    }


    /**
     * Gives "完成" only while the root exists and the delete bar is visible; every other case gives
     * "管理".
     */
    fun returnSubTitle(): String {
        if (isInitRoot) {
            if (mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
                return "完成"
            } else {
                return "管理"
            }
        } else {
            return "管理"
        }
    }

    /**
     * Toggles edit mode and stores the given TextView in bianjiText. Nothing happens before the
     * root is built; with an empty mList the view is stored but the mode is left as it is.
     */
    fun changeTextStatus(textview: TextView) {
        if (isInitRoot) {
            bianjiText = textview
            if (mList.isEmpty()) {
                return
            }

            // A visible delete bar means edit mode is on, so this branch turns it off with "管理";
            // the other turns it on with "完成". Both clear the select-all and delete state and
            // redraw the list.
            if (mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
                //完成
                textview.text = "管理"
                mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false

                mAdapter.notifyDataSetChanged()
            } else {
                textview.text = "完成"
                mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.VISIBLE
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                mAdapter.notifyDataSetChanged()
            }
        }
    }


    private fun initData() {
        // Shows the loading state, then fetches page 1.
        showLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // With isFirst false the current pageNum is sent unchanged. isFirst is also handed to
        // CarListDataObserver along with this fragment.
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(HttpClient.create().getShopCarList(pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CarListDataObserver(this,isFirst,mContext,this)
                ))
    }


    internal fun bianjiVisibility() {
        // The title button is shown only when mList has entries, and only while attached to an
        // activity and hosted by WaimaiCarListActivity.
        if (activity != null) {
            val context = mContext
            if (context is WaimaiCarListActivity) {
                context.setBianjiVisibility(if (mList.isEmpty()) View.GONE else View.VISIBLE)
            }
        }
    }

    /**
     * Sets up the main list with a vertical LinearLayoutManager and CarMainAdapter over the given
     * list, passing 6dp and 12dp converted to pixels.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ShopDetailInfoBeanBusiness>): BaseRecyclerAdapter<ShopDetailInfoBeanBusiness> {
        val padding1 = StringUtil.dp2px(12f)
        val padding2 = StringUtil.dp2px(6f)
        val adapter = CarMainAdapter(this,list, baseActivity, padding2, padding1, R.layout.waimai_item_gouwuche, list)
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator
        // A change duration of 0 makes item change updates appear without the default change
        // animation.
        animator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Same setup for a goods list with OrderGoodRecyclerAdapter, which also receives carInfo.
     * Nested scrolling is off, so this list does not scroll on its own inside an enclosing scroll
     * container.
     */
    internal fun initOrderGoodRecyclerAdapter(
            baseActivity: BaseActivity,
            recyclerView: RecyclerView,
            list: ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>,
            carInfo: BaseDataBean
    ): BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean> {
        val padding1 = StringUtil.dp2px(12f)
        val padding2 = StringUtil.dp2px(6f)
        recyclerView.isNestedScrollingEnabled = false
        val adapter = OrderGoodRecyclerAdapter(this,list, padding2, padding1, carInfo, baseActivity, R.layout.waimai_item_order_detail_item_good, list)
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator
        animator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Same setup as initOrderGoodRecyclerAdapter, but with OrderPriceRecyclerAdapter and no
     * carInfo.
     */
    internal fun initOrderPriceRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>): BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean> {
        val padding1 = StringUtil.dp2px(12f)
        val padding2 = StringUtil.dp2px(6f)
        recyclerView.isNestedScrollingEnabled = false
        val adapter = OrderPriceRecyclerAdapter(this,list, padding2, padding1, R.layout.waimai_item_order_detail_item_feiyong, list)
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator
        animator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }


}
