/*
 * Shows a system-notification list in a RecyclerView inside a refresh layout that supports
 * pull-to-refresh and load-more. initView builds the adapter over mList through
 * initMainRecyclerAdapter, and then initData shows loading and calls requestData(true).
 * requestData refills the shared mList with ten empty BaseDataBean items, notifies the adapter,
 * shows content and ends both refresh indicators. Tapping a row opens a ContentDialogFragment with
 * a fixed notice text, title and icon.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.ContentDialogFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_recycler_srl.*

/**
 * 系统通知
 */

class SysNotifyListActivity : AppBaseActivity() {

    // Assigned in initView; because it is lateinit, requestData must not run before initView.
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private var pageNum: Int = 1
    private var isLastPage: Boolean = true//是否最后一页
    // The adapter gets this same list instance, so requestData changes it in place and then calls
    // notifyDataSetChanged.
    private val mList = ArrayList<BaseDataBean>()

    override fun getLayoutId(): Int = R.layout.activity_recycler_srl

    override fun getEmptyLayout(): View = srl

    companion object {
        /**
         * @param mContext    上下文
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(
                    Intent(mContext, SysNotifyListActivity::class.java)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "系统通知"

        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)

        // 下拉刷新
        srl.setOnRefreshListener {
            requestData(true)
        }
        srl.setOnLoadmoreListener {
            requestData(false)
        }
        initData()
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    // isFirst only resets pageNum to 1. In both cases the list is cleared and refilled with ten
    // items (0..9 inclusive), so load-more replaces the rows rather than appending to them.
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mList.clear()
        for (i in 0..9) {
            val temp = BaseDataBean()
            mList.add(temp)
        }
        mAdapter.notifyDataSetChanged()
        showContentView()
        // Both finish calls run no matter which gesture started the request, so whichever
        // indicator is showing stops.
        srl.finishLoadmore()
        srl.finishRefresh()
    }

    //=========列表===============================
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity,
                                        recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_message, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Row binding reads the bean at the adapter position from the same list that
                // requestData fills.
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    holder.itemView.apply {

                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // isFastClick on the activity suppresses repeated taps, and the dialog is tagged
                // with its class name in the activity's fragment manager.
                if (!baseActivity.isFastClick()) {
                    val bean = list[position]
                    ContentDialogFragment.newInstance("软件将于10点进行系统更新，在此期间为您带来的不便敬请谅解。", "系统通知", R.drawable.xiaoxi_xttz, true).show(baseActivity.supportFragmentManager, ContentDialogFragment::class.java.name)
                }
            }
        })
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // The divider between rows is inset on both sides, with no line after the last item.
        val itemDecoration = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        // A zero change duration makes notifyDataSetChanged redraw rows without the default change
        // animation; the !! throws if the RecyclerView has no item animator.
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
