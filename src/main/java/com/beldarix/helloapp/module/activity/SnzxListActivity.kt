/*
 * Shows a screen listing three fixed decoration options, each with an image, title and
 * description, and opens a different follow-up screen depending on which row is tapped.
 * newInstance starts it with a "title" extra, and onCreate reads that extra before calling
 * initView. initView fills mList, builds the adapter over that same list, wires pull-to-refresh
 * and load-more to requestData, and finally shows loading and calls requestData(true). requestData
 * fetches nothing: it resets pageNum on a refresh, switches to the content view and ends both
 * refresh indicators.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_recycler_srl.*

/**
 * @describe 室内装修列表
 *
 */
class SnzxListActivity : AppBaseActivity() {

    companion object {
        /**
         * Callers that leave out the title get the default string, which the header then displays.
         */
        fun newInstance(mContext: Context, title:String = "室内装修") {
            mContext.startActivity(Intent(mContext, SnzxListActivity::class.java)
                    .putExtra("title",title))
        }
    }

    /**
     * 适配器
     */
    private var mAdapter: BaseRecyclerAdapter<BaseDataBean>? = null
    private var title = ""
    /**
     * 无量-无图
     */
    private val TYPE_YYLF_WLWT = 1

    /**
     * 有量-有图
     */
    private val TYPE_ZJDZ_YLYT = 2
    /**
     * 无量-有图
     */
    private val TYPE_ZJDZ_WLYT = 3

    /**
     * 页面数1开始
     */
    private var pageNum = 1

    /**
     * true表示是最后一页
     */
    private var isLastPage = true
    /**
     * 数据实体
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
        val stringExtra = intent.getStringExtra("title")
        // title must be set before initView runs, because initView copies it straight into the
        // header text.
        title = stringExtra

        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = title

        // The list is filled before the adapter is built, so the first layout pass already has all
        // three rows.
        initListData()

        // mList is passed by reference, so row binding and click dispatch index the same list that
        // initListData filled.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {//下拉刷新
                // A pull-down counts as a refresh, so requestData(true) resets pageNum to 1.
                requestData(true)
            }
        })
        srl.setOnLoadmoreListener(object : OnLoadmoreListener {//上拉加载更多
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Load-more passes false, which leaves pageNum as it is; nothing in this class
                // increments it.
                requestData(false)
            }
        })

        // initData runs last, after both listeners are attached, so finishing the refresh states
        // acts on a fully wired layout.
        initData()
    }

    private fun initListData() {
        // Clearing first means a repeated call rebuilds the three entries instead of appending
        // duplicates.
        mList.clear()
        var bean: BaseDataBean
        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.snzx_lf
        bean.titleBase = "预约量房(无量、无图)"
        bean.contentBase = "适合没有测量和没有装修图纸的用户"
        // typeBase is the only field the click handler reads, so each entry's constant decides
        // which screen it opens.
        bean.typeBase = TYPE_YYLF_WLWT
        mList.add(bean)

        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.snzx_dz_1
        bean.titleBase = "直接定制(有量、有图)"
        bean.contentBase = "适合具体测量过和有装修图纸的用户"
        bean.typeBase = TYPE_ZJDZ_YLYT
        mList.add(bean)

        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.snzx_dz_2
        bean.titleBase = "直接定制(无量、有图)"
        bean.contentBase = "适合没有测量过却有装修图纸的用户"
        bean.typeBase = TYPE_ZJDZ_WLYT
        mList.add(bean)
    }


    private fun initData() {
        // The loading state lasts only briefly, because requestData(true) immediately calls
        // showContentView.
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        // A retry is handled like a pull-down refresh, so paging starts again at page 1.
        requestData(true)
    }

    /**
     * 显示内容并结束刷新和加载
     * @param isFirst true表示刷新,页码重置为1
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        showContentView()
        // Both indicators are finished whichever gesture triggered the call, so neither spinner is
        // left running.
        srl.finishLoadmore()
        srl.finishRefresh()
    }

    /**
     * 初始化外层recyclerView的Adapter
     *
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_snzx_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // position indexes the captured list directly; for example, position 1 binds
                    // the second entry.
                    val info = list[position]
                    var view = holder.itemView
                    val photo_img = view.findViewById<ImageView>(R.id.photo_img)
                    // The drawable is applied as the view's background, not as its image source.
                    photo_img.setBackgroundResource(info.imgResourceBase)

                    val title_text = view.findViewById<TypeFaceTextView>(R.id.title_text)
                    title_text.setText(info.titleBase)

                    val content_text = view.findViewById<TypeFaceTextView>(R.id.content_text)
                    content_text.setText(info.contentBase)
                }
            }
        }


        //添加item的点击事件
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Rapid repeated taps are dropped, so a double tap opens only one screen.
                if (baseActivity.isFastClick()) {
                    return
                }
                val info = list[position]
                val type = info.typeBase
                // Type 1 opens SnzxYylfActivity, type 2 opens SnzxYlytActivity and type 3 opens
                // SnzxWlytActivity; any other value does nothing.
                if (type == TYPE_YYLF_WLWT) {
                    SnzxYylfActivity.newInstance(mContext)
                } else if (type == TYPE_ZJDZ_YLYT) {
                    SnzxYlytActivity.newInstance(mContext)
                } else if (type == TYPE_ZJDZ_WLYT) {
                    SnzxWlytActivity.newInstance(mContext)
                }

            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        // Draws a divider between rows, inset on the left and right, with no line after the last
        // row.
        val itemDecoration = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_e1)
                .build()

        recyclerView.addItemDecoration(itemDecoration)

        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration stops rebound rows from cross-fading; the !! throws if the
        // RecyclerView has no item animator.
        itemAnimator!!.changeDuration = 0
        recyclerView.setLayoutManager(manager)
        recyclerView.adapter = adapter

        // The caller stores this adapter in mAdapter.
        return adapter
    }


}
