/*
 * Shows a vertical list screen whose rows come from an in-memory list of empty placeholder beans
 * rather than from a request. onCreate calls initView, which sets the title, builds the adapter
 * over mList, and then starts initData. initData shows the loading state and calls requestData,
 * which refills mList, notifies the adapter and switches to the content view. retry runs the same
 * refill. The adapter has to be built before requestData runs, because requestData uses it.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

/**
 * @describe 废弃
 */
@Deprecated("废弃")
class TuiguangActivity : AppBaseActivity() {
    companion object {
        /**
         * Starts the screen from any Context without extras.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, TuiguangActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    /**
     * Assigned in initView before initData runs; requestData calls notifyDataSetChanged on it, so
     * calling requestData any earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private var pageNum = 1
    private var isLastPage = true
    /**
     * The adapter is given this same list instance, so changes made here are what it shows after a
     * notify.
     */
    private val mList = arrayListOf<BaseDataBean>()

    override fun getLayoutId(): Int=R.layout.activity_tuiguang

    override fun getEmptyLayout(): View = findViewById<NestedScrollView>(R.id.root_layout)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text="推广"
        mAdapter = initMainRecyclerAdapter(mContext, findViewById(R.id.recycler_view), mList)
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

    private fun initViewData(info: PersonInfoBean) {
    }

    /**
     * 填充三条占位数据
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // Clearing first keeps the list at three items on every call; without it each retry would
        // add three more, giving 3, 6, 9 and so on.
        mList.clear()
        // The range 0..2 is inclusive, so it adds three items.
        for (i in 0..2){
            val e1 = BaseDataBean()
            mList.add(e1)
        }
        mAdapter.notifyDataSetChanged()
        showContentView()
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>):BaseRecyclerAdapter<BaseDataBean> {
        // Turns off this RecyclerView's own nested scrolling so it does not scroll separately
        // inside a nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false)
        var mAdapter=object :BaseRecyclerAdapter<BaseDataBean>(R.layout.item_tuiguang, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    val itemView = holder.itemView
                }
            }
        }
        mAdapter.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // The fast-click check drops taps that come too soon after the previous one.
                if (!baseActivity.isFastClick())
                    list[position]
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration removes the change animation that notify calls would otherwise
        // play on rows.
        recyclerView.itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
