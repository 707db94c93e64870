/*
 * Shows a titled list of rule texts inside a pull-to-refresh layout. The title comes from the
 * "title" extra that newInstance sets. The rows come from three fixed BaseDataBean entries in
 * mList, which the adapter reads directly by position. Refresh and load-more both go through
 * requestData, which resets the page on refresh, switches to the content view and stops both
 * indicators.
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
import kotlinx.android.synthetic.main.activity_recycler_srl.*
import kotlinx.android.synthetic.main.item_snzx_rule.view.*

import java.util.ArrayList

class LfRuleActivity : AppBaseActivity() {

    private var mAdapter : BaseRecyclerAdapter<BaseDataBean>? = null
    private var title: String = ""

    companion object {
        /**
         * Because of the default argument, the extra is always present when the screen is launched
         * through this method. Callers pass another title to reuse the screen for different text.
         */
        fun newInstance(mContext: Context, title: String = "量房设计与单价说明") {
            mContext.startActivity(Intent(mContext, LfRuleActivity::class.java)
                    .putExtra("title", title))
        }

    }

    private var pageNum: Int = 1
    private var isLastPage: Boolean = true

    /**
     * The adapter is built over this same list instance, so the rows shown are whatever
     * initListData put into it.
     */
    private val mList = ArrayList<BaseDataBean>()


    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = title
        // The list is filled before the adapter is created, so the first layout pass already has
        // all three rows.
        initListData()

        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)

        srl.setOnRefreshListener {
            requestData(true)
        }
        srl.setOnLoadmoreListener {
            requestData(false)
        }


        initData()
    }

    private fun initListData() {
        // Clearing first stops repeated calls from adding the three entries a second time.
        mList.clear()

        val bean = BaseDataBean()
        bean.contentBase = "1.量房设计说明，量房设计说明，量房设计说明，量房设计说明，量房设计说明。"
        mList.add(bean)
        val bean1 = BaseDataBean()
        bean1.contentBase = "2.量房设计说明，量房设计说明，量房设计说明，量房设计说明，量房设计说明。"
        mList.add(bean1)
        val bean2 = BaseDataBean()
        bean2.contentBase = "3.量房设计说明，量房设计说明，量房设计说明，量房设计说明，量房设计说明。"
        mList.add(bean2)

    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {

        // Only a refresh (isFirst true) resets paging to page 1. A load-more leaves pageNum as it
        // is.
        if (isFirst) pageNum = 1

        showContentView()

        // Both indicators are finished whichever gesture started the call, so neither spinner is
        // left running.
        srl.finishLoadmore()
        srl.finishRefresh()

    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView
                                        , list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_snzx_rule, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Reads from the list passed in, which is mList, so each position matches a
                    // row added in initListData.
                    val info = list[position]

                    holder.itemView.content_text.text = info.contentBase

                }
            }
        }

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL

        // Draws a divider between rows but not after the last one, inset by the same padding on
        // both sides.
        val itemDecoration = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration turns off the default cross-fade when a row is rebound, so
        // updated text appears without flicker.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter
    }
}
