/*
 * Shows an order detail screen with two vertical lists of order rows and two three-column photo
 * grids inside a pull-to-refresh layout. onCreate reads the order id, then initView sets up the
 * refresh header, binds each RecyclerView to an adapter over a list the activity owns, and starts
 * the first load. requestData runs on the first load, on pull-to-refresh and on retry. It rebuilds
 * all four lists in place, tells every adapter to redraw, stops the refresh indicators and shows
 * the content. Tapping a photo opens a full-screen preview that starts from the tapped thumbnail's
 * size and position.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PhotoListBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.lzy.ninegrid.ImageInfo
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_order_detail_decorate.*
import kotlinx.android.synthetic.main.item_add_photo.view.*

class OrderDetailDecorateActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts this screen from any Context and passes the order id under the "orderId" extra,
         * which onCreate reads back.
         */
        fun newInstance(mContext: Context, orderId: String) {
            val starter = Intent(mContext, OrderDetailDecorateActivity::class.java)
                .putExtra("orderId", orderId)
            mContext.startActivity(starter)
        }
    }

    // The four adapters are set in initView, so requestData must not run before initView or these
    // lateinit reads will throw.
    private lateinit var mAdapterInfo: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mAdapterDecorate: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mAdapterPhotoHome: BaseRecyclerAdapter<PhotoListBean>
    private lateinit var mAdapterPhotoDecorate: BaseRecyclerAdapter<PhotoListBean>

    private var orderId = ""
    // Set back to 1 whenever requestData is called with isFirst true.
    private var pageNum = 1
    private var isLastPage = true

    // Each list is handed to its adapter by reference. The lists are only ever cleared and
    // refilled in place, never reassigned, so the adapters always see the current data.
    private val mListInfo = ArrayList<BaseDataBean>()
    private val mListDecorate = ArrayList<BaseDataBean>()//施工项目
    private val mListPhotoHome = ArrayList<PhotoListBean>()
    private val mListPhotoDecorate = ArrayList<PhotoListBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail_decorate
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id must be read before initView, because initView triggers the first load.
        this.orderId = intent.getStringExtra("orderId")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {
        val header = MaterialHeader(mContext)
        header.setColorSchemeColors(resources.getColor(R.color.main_color))
        srl.setRefreshHeader(header)
        // Pull-to-refresh reloads with isFirst true, so the page number goes back to 1, the same
        // as the first load and retry.
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })

        biaoti_text.text = "订单详情"

        // The adapters have to exist before initData, because requestData calls
        // notifyDataSetChanged on all four of them.
        mAdapterInfo = initMainInfoRecyclerAdapter(mContext, recycler_view_info, mListInfo)
        mAdapterDecorate = initMainDecorateRecyclerAdapter(mContext, recycler_view_shigxm, mListDecorate)
        mAdapterPhotoHome = initPhotoRecyclerAdapter(mContext, recycler_view_photo_home, mListPhotoHome)
        mAdapterPhotoDecorate = initPhotoRecyclerAdapter(mContext, recycler_view_photo_decorate, mListPhotoDecorate)

        initData()
    }

    private fun initData() {
        // The loading state shown here stays until requestData reaches showContentView.
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }

        // Clearing first means repeated refreshes replace the rows rather than add to them.
        mListInfo.clear()
        mListDecorate.clear()
        mListPhotoDecorate.clear()
        mListPhotoHome.clear()

        // Adds three entries to each list. Both photo lists get the same PhotoListBean object on
        // each pass, so a change to one grid's item also changes the other grid's item.
        for (i in 0..2) {
            mListInfo.add(BaseDataBean())
            mListDecorate.add(BaseDataBean())
            val bean = PhotoListBean()
            bean.photoPath = "http://cdn.example/imageFamily/shipin_1.png"
            mListPhotoHome.add(bean)
            mListPhotoDecorate.add(bean)
        }
        mAdapterInfo.notifyDataSetChanged()
        mAdapterDecorate.notifyDataSetChanged()
        mAdapterPhotoHome.notifyDataSetChanged()
        mAdapterPhotoDecorate.notifyDataSetChanged()

        // Both refresh and load-more indicators are stopped, whichever one started this call.
        srl.finishRefresh()
        srl.finishLoadmore()

        showContentView()
    }

    private fun initMainInfoRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {

        // Nested scrolling is turned off so this list does not scroll on its own and the outer
        // layout handles scrolling.
        recyclerView.isNestedScrollingEnabled = false

        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_order_decorate_info, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]

                }
            }

        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (baseActivity.isFastClick()) {
                    return
                }
                val info = list[position]
            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator: RecyclerView.ItemAnimator = recyclerView.itemAnimator
        // With a change duration of zero, rebound items redraw without a crossfade.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter
    }
    private fun initMainDecorateRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {

        // Set up the same way as the info list, but with the item_order_decorate_shig row layout.
        recyclerView.isNestedScrollingEnabled = false

        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_order_decorate_shig, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]

                }
            }

        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (baseActivity.isFastClick()) {
                    return
                }
                val info = list[position]
            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator: RecyclerView.ItemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    private fun initPhotoRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<PhotoListBean>
    ): BaseRecyclerAdapter<PhotoListBean> {

        recyclerView.isNestedScrollingEnabled = false
        // Example at 1080 px screen width and density 3: paddingH 36, paddingB 18, itemMar 6. The
        // right padding is 30, so containerWidth is (1080 - 36 - 30) / 3 = 338, itemWidth is 332
        // and containerHeight is 356.
        val paddingH = StringUtil.dp2px(12f)
        val paddingB = StringUtil.dp2px(6f)
        val itemMar = StringUtil.dp2px(2f)
        // The right padding is smaller by itemMar because each cell already adds itemMar on its
        // right. The last column then ends paddingH from the edge, matching the left side.
        recyclerView.setPadding(paddingH, 0, paddingH - itemMar, 0)
        val containerWidth = (App.getDisplayW() - paddingH - (paddingH - itemMar)) / 3
        val itemWidth = containerWidth - itemMar
        // After the cell's bottom padding of paddingB is taken off, the area left for the photo is
        // 338 tall. The photo itself is 332 by 332.
        val containerHeight = containerWidth + paddingB//约束为正方形

        // Declared before the object so the click listener can call getRealPosition on this
        // adapter.
        lateinit var mAdapter: BaseRecyclerAdapter<PhotoListBean>
        mAdapter = object : BaseRecyclerAdapter<PhotoListBean>(R.layout.item_add_photo, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {

                    val info = list[position]
                    val view = holder.itemView

                    // The cell and photo sizes are applied on every bind, so recycled views always
                    // get the computed sizes.
                    viewSetLayoutParamsWh(view.img_layout, containerWidth, containerHeight)
                    view.img_layout.setPadding(0, 0, itemMar, paddingB)
                    viewSetLayoutParamsWh(view.img_photo, itemWidth, itemWidth)
                    // The old background and drawable are cleared so a recycled cell does not show
                    // the previous photo while the new one loads.
                    view.img_photo.setBackgroundResource(0)
                    view.img_photo.setImageDrawable(null)

                    view.img_photo.setImageURLRound(info.photoPath, StringUtil.dp2px(6f), true, itemWidth, itemWidth)
                    // Both branches set visibility, because a recycled cell may still have the
                    // marker from an earlier item.
                    if(info.isVideo()){
                        view.video_tip_img.visibility = View.VISIBLE
                    }else{
                        view.video_tip_img.visibility = View.GONE
                    }
                    // Hidden on every bind, so this grid never shows a delete control.
                    view.img_delete.visibility = View.GONE
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (holder !is MainViewHolder) return
                if (FastClickUtil.isFastClick()) {
                    return
                }
                // The adapter's real position replaces the listener's position argument and is
                // sent to the preview as CURRENT_ITEM.
                val position = mAdapter.getRealPosition(holder)
                val view = holder.itemView

                // One ImageInfo per photo, with the same URL as both the large and the thumbnail
                // image. Every entry uses the tapped thumbnail's size and window position.
                val listImgInfo = ArrayList<ImageInfo>()
                for (item in list) {
                    val imageInfo = ImageInfo()
                    imageInfo.bigImageUrl = item.photoPath
                    imageInfo.thumbnailUrl = item.photoPath
                    imageInfo.imageViewWidth = view.img_photo.width
                    imageInfo.imageViewHeight = view.img_photo.height
                    val points = IntArray(2)
                    view.img_photo.getLocationInWindow(points)
                    imageInfo.imageViewX = points[0]
                    // The status bar height is subtracted, which moves the window Y coordinate
                    // below the status bar.
                    imageInfo.imageViewY = points[1] - AppUtil.getStatusBar(baseActivity)
                    listImgInfo.add(imageInfo)
                }

                val intent = Intent(baseActivity, MyImagePreviewActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("IMAGE_INFO", listImgInfo)
                bundle.putInt("CURRENT_ITEM", position)
                intent.putExtras(bundle)
                baseActivity.startActivity(intent)
                // Passing zero for both animations turns off the activity transition.
                baseActivity.overridePendingTransition(0, 0)
            }

        })

        // Three columns, matching the division by 3 in the cell width calculation.
        val manager = GridLayoutManager(baseActivity, 3)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator: RecyclerView.ItemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter
    }
}
