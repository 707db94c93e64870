/*
 * Loads the action list into mList, which the adapter also displays. Only one action can be
 * selected at a time, and the choice is kept both as isSelectBase flags and as actionId. Each
 * refresh marks the row that matches actionId again and resets actionId to 0 if that action is
 * gone. Confirm is handled by ActionClickListener, which gets this activity, and startVideoRecord
 * opens TCVideoRecordActivity.
 */
package com.beldarix.helloapp.module.activity

import com.beldarix.helloapp.tc.videorecord.TCVideoRecordActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.ActionInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import rx.android.schedulers.AndroidSchedulers

/**
 * 参与赛事：从创作活动列表（platform/action/list）选一个，确定后记下活动（发布视频时参与）并关闭
 */
class CanyuSaishiActivity : AppBaseActivity() {

    companion object {
        /**
         * Only starts the activity and returns nothing.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, CanyuSaishiActivity::class.java))
        }
    }

    /**
     * 选中的活动，0 为未选
     */
    var actionId = 0
    private lateinit var mAdapter: BaseRecyclerAdapter<ActionInfoBean>
    private val mList = ArrayList<ActionInfoBean>()

    override fun getLayoutId(): Int = R.layout.activity_canyu_saishi

    override fun getEmptyLayout(): View = findViewById<SmartRefreshLayout>(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView is called here explicitly, after the layout has been set up by super.onCreate.
        initView()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "参与赛事"
        mAdapter = initMainRecyclerAdapter(findViewById(R.id.recycler_view))
        // Pull-to-refresh reruns the request. Load-more is off because each response replaces the
        // whole list.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(false)
        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(ActionClickListener(this))
        initData()
    }

    /** 选好赛事后 StringUtil.initVideoParams 由此开始拍摄 */
    override fun startVideoRecord() {
        startActivity(Intent(mContext, TCVideoRecordActivity::class.java))
    }

    private fun initData() {
        // The loading state is shown only on first entry. Refreshes keep the list on screen until
        // next() calls showContentView.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun requestData() {
        // The subscription is registered through addSub(), and observeOn moves next() and error()
        // to the main thread, where they change views.
        mContext.addSub().add(HttpClient.create().actionList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<BasePageInfoBean<ActionInfoBean>>(mContext, this) {
                override fun next(t: BaseResponse<BasePageInfoBean<ActionInfoBean>>) {
                    showContentView()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    mList.clear()
                    // A missing data object or list is treated as empty.
                    mList.addAll(t.data?.list ?: emptyList())
                    // Example: actionId 7 with id 7 still in the new list keeps that row selected.
                    // If 7 is absent, no row is selected and actionId falls back to 0.
                    for (item in mList) {
                        item.isSelectBase = item.id == actionId
                    }
                    if (mList.none { it.isSelectBase }) actionId = 0
                    mAdapter.notifyDataSetChanged()
                    if (mList.isEmpty()) {
                        setNoDataView("暂无赛事")
                    }
                }

                override fun error(errorInfo: String?) {
                    super.error(errorInfo)
                    // false marks the pull-to-refresh as failed.
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                }
            }))
    }

    private fun initMainRecyclerAdapter(recyclerView: HeaderRecyclerView): BaseRecyclerAdapter<ActionInfoBean> {
        val adapter = object : BaseRecyclerAdapter<ActionInfoBean>(R.layout.item_canyu_saishi, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Reads mList, the same list the adapter was built with, so indices line up.
                    val info = mList[position]
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.title_text_saishi).text = info.subject
                    holder.itemView.findViewById<ImageView>(R.id.select_img_saishi).isSelected = info.isSelectBase
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Clearing every flag before setting the clicked one keeps the selection single.
                for (item in mList) {
                    item.isSelectBase = false
                }
                mList[position].isSelectBase = true
                actionId = mList[position].id
                adapter.notifyDataSetChanged()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Without the change animation, rows update in place instead of fading on
        // notifyDataSetChanged.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = adapter
        return adapter
    }
}
