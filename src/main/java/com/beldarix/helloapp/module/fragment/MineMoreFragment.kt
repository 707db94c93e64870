/*
 * Shows a fixed vertical menu of entries inside a pull-to-refresh layout and opens a different
 * activity for each tapped entry. The view is built either in onCreateView or lazily in
 * setUserVisibleHint, and both paths call initRootLayout and then initData. initView fills mList,
 * builds the adapter over that same list and wires the refresh and load-more listeners to
 * requestData. A tap is routed by the entry's typeBase, which must match one of the integer
 * constants declared on the fragment.
 */
package com.beldarix.helloapp.module.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.ChengxinzhiActivity
import com.beldarix.helloapp.module.activity.DianpuGuanliActivity
import com.beldarix.helloapp.module.activity.DuobaoActivity
import com.beldarix.helloapp.module.activity.FujinshanghuActivity
import com.beldarix.helloapp.module.activity.JiedanTixingActivity
import com.beldarix.helloapp.module.activity.QianbaoActivity
import com.beldarix.helloapp.module.activity.VodListActivity
import com.beldarix.helloapp.module.activity.WaimaiOrderListActivity
import com.beldarix.helloapp.module.activity.WodeBeibaoActivity
import com.beldarix.helloapp.module.guide.XieyiActivity
import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.item_mine_drawer_list.view.*

class MineMoreFragment : BaseFragment() {
    // The swipe-refresh layout is the view handed back as the empty-state target.
    override fun getEmptyLayout(): View {
        return mView.srl
    }

    private var mAdapter: BaseRecyclerAdapter<BaseDataBean>? = null

    companion object {
        /**
         * The type defaults to 0 and travels in the arguments bundle under the "type" key, which
         * onCreate reads back.
         */
        fun newInstance(type: Int = 0): MineMoreFragment {
            val fragment = MineMoreFragment()
            val args = Bundle()
            args.putInt("type",type)
            fragment.arguments = args
            return fragment
        }
    }

    private var type: Int=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Without arguments, type keeps its initial value of 0.
        if (args != null) {
            type = args.getInt("type")
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    // Scrolls to the top and triggers a refresh at once. The header drag rate is capped at 1 for
    // this automatic refresh and set back to 2.5 afterwards, so manual pulls can still stretch
    // further.
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Nothing happens until the root layout exists, because mView and its children would not
        // be ready yet.
        if (isInitRoot()) {
            if (mView.srl.isEnableRefresh) {
                mView.recycler_view.smoothScrollToPosition(0)
                mView.srl.setHeaderMaxDragRate(1F)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5F)
            }
        }
    }

    // Builds the root and loads data the first time the page becomes visible after its view is
    // ready. The isInitRoot check keeps that from repeating on later visibility changes.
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    // Tags stored in each entry's typeBase and matched in the click listener. Each value must be
    // unique, or two entries would open the same screen.
    val WODEBEIBAO = 1
    val XINGGUANGDIAN = 2
    val CHENGXINZHI = 3
    val QIANBAO = 4
    val JIEDANTIXING = 5
    val FUJINSHANGHU = 6
    val WODEXIAODIAN = 7
    val WODEDINGDAN = 8
    val DUOBAO = 9
    val SIMI = 10

    // pageNum returns to 1 on every refresh and is left unchanged by load-more calls.
    private var pageNum = 1
    private var isLastPage = true
    private val mList = ArrayList<BaseDataBean>()
    // The list is cleared first, so calling this again rebuilds the entries instead of appending
    // duplicates. The order of the adds is the order on screen. Six entries are added, with the
    // tags WODEBEIBAO, SIMI, CHENGXINZHI, QIANBAO, WODEDINGDAN and DUOBAO.
    private fun initListData() {
        mList.clear()
        var bean: BaseDataBean;
        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.wd_ch_ewm
        bean.titleBase = "我的背包"
        bean.typeBase = WODEBEIBAO
        mList.add(bean)

        bean=BaseDataBean()
        bean.imgResourceBase= R.drawable.wd_ch_shrz
        bean.titleBase = "私密"
        bean.typeBase = SIMI
        mList.add(bean)

        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.wd_ch_xdsq
        bean.titleBase = "诚信值"
        bean.typeBase = CHENGXINZHI
        mList.add(bean)

        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.wd_ch_shqx
        bean.titleBase = "钱包"
        bean.typeBase = QIANBAO
        mList.add(bean)
        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.wd_ch_cyss
        bean.titleBase = "我的订单"
        bean.typeBase = WODEDINGDAN
        mList.add(bean)

        bean=BaseDataBean()
        bean.imgResourceBase= R.drawable.wd_ch_xyjc
        bean.titleBase = "星光夺宝"
        bean.typeBase = DUOBAO
        mList.add(bean)


    }

    override fun initView(mView: View) {
        initListData()
        // The adapter keeps a reference to mList, so later changes to mList show up once the
        // adapter is notified.
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        mContext.initSrlMaterialHeader(mView.srl)
        mContext.initSrlRecycler(mView.srl, mView.recycler_view, false, false)
        // A pull-down refresh restarts from the first page, while load-more passes false so the
        // current page number is kept.
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
    }

    private fun initData() {
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }

    }

    // Retrying from the empty or error state restarts from the first page, like a pull-down
    // refresh.
    override fun retry() {
        super.retry()
        requestData(true)
    }

    // Only a first request, from refresh, retry or initial load, resets pageNum to 1.
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }

    }


    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, mList: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_mine_drawer_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
            // Binding happens only for MainViewHolder instances, and the row data is read from the
            // list at the bound position.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    with(holder.itemView) {
                        val bean = mList[position]
                        list_img.visibility = View.GONE
                        list_img.setBackgroundResource(bean.imgResourceBase)
                        list_text.text = bean.titleBase
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(
                object : BaseRecyclerAdapter.OnItemClickListener {
                    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                        // The tap is ignored when it comes too quickly after the previous one, or
                        // when isNoLoginToLogin returns false.
                        if (baseActivity.isFastClick() || !baseActivity.isNoLoginToLogin()) {
                            return
                        }
                        val bean = mList[position]
                        // For example, tapping the second entry gives a typeBase of SIMI (10),
                        // which opens VodListActivity with true. A typeBase that matches no branch
                        // does nothing.
                        val typeBase = bean.typeBase
                        if (typeBase == WODEBEIBAO) {
                            WodeBeibaoActivity.newInstance(mContext)
                        } else if (typeBase == XINGGUANGDIAN) {
                            // 3 and the title string are passed to XieyiActivity exactly as they
                            // stand.
                            XieyiActivity.newInstance(mContext as Context, 3, "星光点介绍")
                        } else if (typeBase == SIMI) {
                            VodListActivity.newInstance(mContext,true)
                        } else if (typeBase == CHENGXINZHI) {
                            ChengxinzhiActivity.newInstance(mContext as Context)
                        } else if (typeBase == QIANBAO) {
                            QianbaoActivity.newInstance(mContext as Context)
                        }else if (typeBase == JIEDANTIXING) {
                            JiedanTixingActivity.newInstance(mContext as Context)
                        }else if (typeBase == FUJINSHANGHU) {
                            FujinshanghuActivity.newInstance(mContext as Context)
                        }else if (typeBase == WODEXIAODIAN) {
                            DianpuGuanliActivity.newInstance(mContext as Context)
                        }else if (typeBase == WODEDINGDAN) {
                            WaimaiOrderListActivity.newInstance(mContext as Context)
                        }else if (typeBase == DUOBAO) {
                            DuobaoActivity.newInstance(baseActivity as Context)
                        }



                    }
                }
        )
        val mLayoutManager = LinearLayoutManager(baseActivity)
        mLayoutManager.orientation = OrientationHelper.VERTICAL
        // A change duration of 0 makes rebinding a changed item take effect at once, without the
        // default cross-fade between the old and new views.
        recyclerView.itemAnimator
                .changeDuration = 0
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
