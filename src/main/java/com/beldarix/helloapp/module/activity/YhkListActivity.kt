/*
 * Lists cards in a pull-to-refresh RecyclerView, with a header button that opens BindYhkActivity.
 * initView builds the header, fills mList with four new BaseDataBean rows, builds the adapter over
 * that same list and wires the SmartRefreshLayout, then calls initData. Refresh, load-more, first
 * load and retry all end in requestData, which resets pageNum only for a first page and then stops
 * both refresh indicators. Each row is drawn with the same fixed card art and texts, and tapping
 * any row opens YhkDetailActivity with objectId 0.
 */
package com.beldarix.helloapp.module.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class YhkListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity) {
            val intent = Intent(mContext, YhkListActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    private var mAdapter: BaseRecyclerAdapter<BaseDataBean>? = null
    private var pageNum = 1
    private var isLastPage = true
    /**
     * Backing rows for the adapter; the row binder in initMainRecyclerAdapter reads this same list
     * by position, so it must be filled before rows bind.
     */
    private val mList = ArrayList<BaseDataBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    /**
     * Returns the srl SmartRefreshLayout from activity_recycler_srl to AppBaseActivity; the cast
     * fails if that id is another view type.
     */
    override fun getEmptyLayout(): View {
        val id = R.id.srl
        return findViewById<SmartRefreshLayout>(id)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()

        // Top margin for the header, equal to the status bar height on KitKat and later and 0
        // before, so the header clears the transparent status bar set just above.
        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0

        run {
            val id = R.id.header_layout
            viewSetLayoutParamsMarginLinear(findViewById<RelativeLayout>(id), 0, statusBarHeight, 0, 0)
        }



        run {
            val id = R.id.biaoti_text
            val biaotiText = findViewById<TypeFaceTextView>(id)
            biaotiText.text = "我的银行卡"
        }


        run {
            val id = R.id.more_img
            val moreImg = findViewById<ImageButton>(id)
            moreImg.setImageResource(R.drawable.yhk_tianjia)

        }

        run {
            val id = R.id.more_img
            val moreImg = findViewById<ImageButton>(id)
            moreImg.visibility = View.VISIBLE
        }


        // After the fast-click guard, this button opens BindYhkActivity.
        run {
            val id = R.id.more_img
            val moreImg = findViewById<ImageButton>(id)
            moreImg.setOnClickListener {
                if (isFastClick())
                    return@setOnClickListener
                BindYhkActivity.newInstance(mContext)
            }

        }



        // Pull-down header tinted with main_color, attached to srl below.
        val mHeader = MaterialHeader(mContext)
        mHeader.setColorSchemeColors(resources.getColor(R.color.main_color))
        run {
            val id = R.id.srl
            val srl = findViewById<SmartRefreshLayout>(id)
            srl.setRefreshHeader(mHeader)
        }


        // Must run before the adapter is built, so the adapter starts with the four rows that
        // initYhkData adds.
        initYhkData()
        mAdapter = initMainRecyclerAdapter(mContext, findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)

        run {
            val id = R.id.srl
            val srl = findViewById<SmartRefreshLayout>(id)
            initSrlRecycler(srl, findViewById<HeaderRecyclerView>(R.id.recycler_view), false, false)
        }

        run {
            val id = R.id.srl
            val srl = findViewById<SmartRefreshLayout>(id)
            // Pull-down refresh asks for the first page, putting pageNum back to 1; the load-more
            // listener below keeps pageNum as it is.
            srl.setOnRefreshListener { requestData(true) }
        }

        run {
            val id = R.id.srl
            val srl = findViewById<SmartRefreshLayout>(id)
            srl.setOnLoadmoreListener { requestData(false) }
        }


        initData()
        

    }

    /**
     * Clears first, so repeated calls keep four rows instead of adding more; mapTo appends one new
     * BaseDataBean for each of 0, 1, 2 and 3.
     */
    private fun initYhkData() {
        mList.clear()
        (0..3).mapTo(mList) { BaseDataBean() }
    }


    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }


    /**
     * isFirst true resets pageNum to 1, and false leaves it unchanged. Both finishLoadmore and
     * finishRefresh are called whichever gesture started the request, so one method serves
     * refresh, load-more, first load and retry.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst)
            pageNum = 1


        showContentView()


        run {
            val id = R.id.srl
            val srl = findViewById<SmartRefreshLayout>(id)
            srl.finishLoadmore()
        }

        run {
            val id = R.id.srl
            val srl = findViewById<SmartRefreshLayout>(id)
            srl.finishRefresh()
        }
    }

    /**
     * Builds the row adapter over list (mList here) with item_yhk_list rows and MainViewHolder
     * holders, sets its click handling, and attaches it to recyclerView with a vertical layout
     * manager before returning it.
     */
    private fun initMainRecyclerAdapter(mContext: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {


        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_yhk_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Only MainViewHolder rows are bound, and getViewHolder here always creates one. Every
            // row gets the same background, icons, title, card type and masked number, whatever
            // its bean holds.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val rootView = holder.itemView
                    val bean = list[position]

                    run {
                        val id = R.id.yhk_bg_img
                        val yhkIv = rootView.findViewById<ImageView>(id)
                        yhkIv.setBackgroundResource(R.drawable.corner_small_bg_gradient_jsyh)
                    }


                    run {
                        val id = R.id.yhk_tip_img
                        val yhkIv = rootView.findViewById<ImageView>(id)
                        yhkIv.setBackgroundResource(R.drawable.yhk_jsyh)
                    }


                    run {
                        val id = R.id.yhk_title_text
                        val yhkTitle = rootView.findViewById<TypeFaceTextView>(id)
                        yhkTitle.text = "中国建设银行"
                    }


                    run {
                        val id = R.id.yhk_kind_text
                        val yhkKindText = rootView.findViewById<TypeFaceTextView>(id)
                        yhkKindText.text = "储蓄卡"

                    }

                    run {
                        val id = R.id.number_text
                        val numberText = rootView.findViewById<TypeFaceTextView>(id)
                        numberText.text = "****   ****    **** 1234"
                    }

                    run {
                        val id = R.id.yhk_tip_img2
                        val yhkIv = rootView.findViewById<ImageView>(id)
                        yhkIv.setBackgroundResource(R.drawable.yhk_jsyh_1)
                    }


                }

            }

        }



        // A tap within the fast-click window is ignored; otherwise every row opens
        // YhkDetailActivity with objectId 0, whatever position was tapped.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (FastClickUtil.isFastClick())
                    return
                val bean = list[position]


                YhkDetailActivity.newInstance(mContext, 0)
            }

        })


        run {
            val mLayoutManager = LinearLayoutManager(mContext)
            mLayoutManager.orientation = LinearLayoutManager.VERTICAL
            val animator = recyclerView.itemAnimator
            // A zero change duration makes item updates redraw without the change animation.
            animator.changeDuration = 0

            recyclerView.layoutManager = mLayoutManager
            recyclerView.setAdapter(mAdapter)
        }

        return mAdapter
    }


}
