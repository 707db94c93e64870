/*
 * Shows one shop's goods as two linked vertical lists: categories on the left and a flat list of
 * every category's goods on the right, with a floating category title over the goods list.
 * requestDongtai fetches the categories with their goods for shopId, and initKindGoodData copies
 * them into mListKind and mListGood, which the two adapters read directly. Scrolling the goods
 * list pushes the floating title up as the next category header arrives, renames it, and
 * highlights and scrolls to the matching category. Tapping a category jumps the goods list to that
 * category's first item. The adapters and the measured title height are set in initView and must
 * exist before data arrives; EventBus events trigger a full reload or a single-row redraw.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.GoodIndexBean
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.GoodUpdateActivity
import com.beldarix.helloapp.module.activity.GoodsDetailActivity

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class GoodsGuanliFragment : BaseFragment() {
    /**
     * The loading, empty and error views are shown inside the root_layout frame.
     */
    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    /**
     * Read from the arguments in onCreate and stays 0 if none were given; it is sent with every
     * goods request and passed to the edit screen.
     */
    private var shopId: Int = 0

    private lateinit var titleLayout: LinearLayout
    private lateinit var titleText: TextView
    /**
     * Goods of all categories in category order; the goods adapter holds this same instance, so it
     * is changed in place and then notified.
     */
    private val mListGood = arrayListOf<ShopKindGoodInfoBeanBusiness.GoodsListBean>()
    private lateinit var mAdapterGood: BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>

    companion object {
        // Keeping shopId in the arguments bundle lets it survive fragment recreation; onCreate
        // reads it back under the same key.
        fun newInstance(shopId: Int) =
                GoodsGuanliFragment().apply {
                    arguments = Bundle().apply {
                        putInt("shopId", shopId)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            shopId = it.getInt("shopId")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_good_guanli

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {

        }
    }

    /**
     * Lazy load: once the views exist and the fragment becomes visible, the root layout is built
     * and data requested, but only if the root is not yet initialised.
     */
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

    /**
     * Also builds the root and starts loading as soon as the view is created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        titleLayout = mView.findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout)
        titleText = mView.findViewById<TypeFaceTextView>(R.id.title_tip_text_waimai)
        // The title's height is known only after layout, so it is read in a posted runnable; until
        // then titleLayoutHeight is 0 and the push-up in onScrolled cannot trigger.
        mView.findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout).post(object : Runnable {
            override fun run() {
                val layout = mView.findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout)
                titleLayoutHeight = layout.height
            }
        })
        mEmptyLayout?.setIsNest(true)
        // Both adapters are assigned here before any data arrives, because initKindGoodData and
        // the goods scroll listener use both of them.
        mAdapterKind = initShopKindRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_kind), mListKind)
        mAdapterGood = initShopGoodRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_good), mListGood)
    }

    /**
     * Shows the loading state, then fetches; retry does the same.
     */
    private fun initData() {
        showLoading()
        requestDongtai()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        showLoading()
        requestDongtai()
    }

    /**
     * 更新当前tip的文字
     */
    var mCurrentPosition: Int = 0
    /**
     * Pixel height of the floating title, used as the distance from the top at which the next
     * category header starts pushing it up.
     */
    private var titleLayoutHeight: Int = 0
    /**
     * Stores the first visible goods position in mCurrentPosition and shows that item's
     * categoryName; the range check skips -1, which is returned when no rows are laid out.
     */
    private fun updateTitleTip() {
        (mView.findViewById<RecyclerView>(R.id.recycler_view_good).layoutManager as LinearLayoutManager).let {
            it.findFirstVisibleItemPosition().let {
                mCurrentPosition = it
                if (mCurrentPosition in 0..(mListGood.size - 1)) {
                    mListGood.get(mCurrentPosition).let {
                        titleText.text = it.categoryName
                    }
                }
            }
        }
    }

    /**
     * Categories, each owning its goodsList; isSelectBase marks the highlighted one and is set by
     * scrolling or tapping.
     */
    private val mListKind = arrayListOf<ShopKindGoodInfoBeanBusiness>()
    private lateinit var mAdapterKind: BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness>

    /**
     * Rebuilds both lists in place, appending each category's goods in turn; with category A
     * holding 2 goods and B holding 3, mListGood has 5 entries and B's first good is at index 2.
     */
    private fun initKindGoodData(list: List<ShopKindGoodInfoBeanBusiness>) {
        mListKind.clear()
        mListGood.clear()
        for (item in list) {
            mListKind.add(item)
            mListGood.addAll(item.goodsList)
        }
        mAdapterKind.notifyDataSetChanged()
        mAdapterGood.notifyDataSetChanged()
        updateTitleTip()
    }

    /**
     * Posting this event reloads the whole list from the server.
     */
    class RefreshGoodEvent

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshGoodEvent) {
        requestDongtai()
    }

    class ChangeGoodEvent {
        var info: ShopKindGoodInfoBeanBusiness.GoodsListBean? = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChangeGoodEvent) {
        // Finds the row by equality with the posted bean and redraws only that row.
        event.info?.let { info ->
            mAdapterGood.notifyItemChanged(mListGood.indexOf(info))
        }
    }

    /**
     * Numbers each good by its current place in mListGood, so the third item gets top 2, after
     * switching on the loading state.
     */
    fun requestUpdateGoodIndex() {
        if (mListGood.isNotEmpty()) {
            setLoading(true)
            mListGood.let {
                val list = arrayListOf<GoodIndexBean>()
                for (index in 0..(it.size - 1)) {
                    it.get(index).let { info ->
                        GoodIndexBean().apply {
                            setId(info.id)
                            setTop(index)
                            list.add(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * The subscription is added to the activity's subscription container and results are handled
     * on the main thread.
     */
    private fun requestDongtai() {
        mContext.addSub().add(
                HttpClient.create().getAllGoodBusiness(shopId).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<ShopKindGoodInfoBeanBusiness>>(mContext, this) {
                            override fun next(t: BaseResponse<List<ShopKindGoodInfoBeanBusiness>>) {
                                // Content is shown before the data check; null data leaves the
                                // previous lists as they were, and an empty result shows the
                                // no-data view.
                                showContentView()
                                (t.data as List<ShopKindGoodInfoBeanBusiness>?)?.let {
                                    initKindGoodData(it)
                                    if (mListGood.isEmpty()) setNoDataView()
                                }
                            }

                            // Errors are left to HttpObserver's default handling.
                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        })
        )
    }

    private fun initShopGoodRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>): BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean> {
        // Always two decimals: a price of 12.5 shows as "12.50" and 3 as "3.00".
        val format = DecimalFormat("0.00")
        val mAdapter = object : BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>(R.layout.waimai_item_shop_good, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    holder.itemView.run {
                        findViewById<TypeFaceTextView>(R.id.title_tip_text_waimai).text = info.categoryName
                        // Each row carries its own header, shown only on a category's first row
                        // (position 0, or a categoryId different from the row above); with
                        // categoryIds [1, 1, 2], rows 0 and 2 show it.
                        if (position == 0) {
                            findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout).visibility = View.VISIBLE
                        } else {
                            val back = list[position - 1]
                            if (info.categoryId == back.categoryId)
                                findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout).visibility = View.GONE
                            else
                                findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout).visibility = View.VISIBLE
                        }
                        // Loads a rounded 72dp square image with 6dp corners, falling back to a
                        // fixed URL when url is null or empty.
                        findViewById<ImageView>(R.id.img_good_waimai).let {
                            it.setImageURLRound(
                                    url = if (info.url.isNullOrEmpty()) "http://static.example/imageFamily/shipin_1.png" else info.url,
                                    radius = StringUtil.dp2px(6f),
                                    isOverride = true,
                                    width = StringUtil.dp2px(72f),
                                    height = StringUtil.dp2px(72f)
                            )
                        }
                        findViewById<TypeFaceTextView>(R.id.sign_text).text = info.tag
                        // The tag badge is hidden when the tag is null or empty.
                        findViewById<TypeFaceTextView>(R.id.sign_text).visibility = if (TextUtils.isEmpty(info.tag)) View.GONE else View.VISIBLE
                        findViewById<TypeFaceTextView>(R.id.good_name_waimai).text = info.name
                        findViewById<TypeFaceTextView>(R.id.yueshou_text_waimai).text = "月售${info.monthSaleNum}"
                        findViewById<TypeFaceTextView>(R.id.price_text_good_waimai).text = StringUtil.getRMBTip() + format.format(info.price)
                        // A unit of -1 hides the per-unit suffix; 0, 1 and 2 pick the first three
                        // unit words, and any other value shows 杯.
                        findViewById<TypeFaceTextView>(R.id.price_num_text_good_waimai).visibility = if (info.unit == -1) View.GONE else View.VISIBLE
                        findViewById<TypeFaceTextView>(R.id.price_num_text_good_waimai).text =
                                "/1${if (info.unit == 0) "份" else if (info.unit == 1) "盘" else if (info.unit == 2) "斤" else "杯"}"

                        // The edit icon opens the update screen for this good, passing shopId,
                        // true and the good's id; repeated quick taps are ignored.
                        findViewById<ImageView>(R.id.bianji_good_img).setOnClickListener {
                            if (!baseActivity.isFastClick())
                                GoodUpdateActivity.newInstance(baseActivity, shopId,
                                        true, info.id)
                        }
                        // Tapping the row opens the detail screen with the id and the whole bean.
                        findViewById<LinearLayout>(R.id.good_root_layout).setOnClickListener {
                            if (!FastClickUtil.isFastClick()) {
                                GoodsDetailActivity.newInstance(baseActivity, info.id, info)
                            }
                        }
                    }
                }
            }
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // When the row after mCurrentPosition comes within titleLayoutHeight of the top and
            // starts a new category, the title moves up by the overlap; with a height of 80 and a
            // next top of 30, y becomes -50. Otherwise y is reset to 0.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager
                if (manager is LinearLayoutManager) {
                    //计算下一个顶部在哪里
                    val nextView = manager.findViewByPosition(mCurrentPosition + 1)
                    if (nextView != null && nextView.top <= titleLayoutHeight) {
                        if (nextView.findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout).visibility == View.VISIBLE) {
                            LogUtil.show("====nextView.top=======${nextView.top}========titleLayoutHeight======${titleLayoutHeight}", "manager")
                            titleLayout.y = -(titleLayoutHeight - nextView.top).toFloat()
                        } else {
                            titleLayout.y = 0f
                        }
                    } else {
                        titleLayout.y = 0f
                    }
                    // When the first visible row changes, the offset is reset and the title text
                    // is refreshed.
                    if (mCurrentPosition != manager.findFirstVisibleItemPosition()) {
                        titleLayout.y = 0f
                        updateTitleTip()
                    }
                    // On every scroll callback, the category whose categoryId matches the first
                    // visible good is highlighted and scrolled into view; index 0 is used when
                    // none matches.
                    val currentPos = manager.findFirstVisibleItemPosition()
                    // Stops when no row is laid out (-1) or there are no categories, so neither
                    // list is indexed out of range.
                    if (currentPos !in 0..(list.size - 1) || mListKind.isEmpty()) return
                    val info = list[currentPos]
                    var kindPos = 0
                    val kindId = info.categoryId
                    for (index in 0..mListKind.size - 1) {
                        if (kindId == mListKind[index].categoryId) {
                            kindPos = index
                            break
                        }
                    }
                    val bean = mListKind[kindPos]
                    mListKind.forEach {
                        it.isSelectBase = false
                    }
                    bean.isSelectBase = true
                    mAdapterKind.notifyDataSetChanged()
                    scrollToPositionKind(kindPos)
                }
            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration lets notifyItemChanged redraw a row without a cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        mAdapter.setIsLongClick(true)
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * First brings the category into view, then, if it is laid out, smooth-scrolls by its top so
     * it reaches the top of the list.
     */
    private fun scrollToPositionKind(position: Int) {
        mView.findViewById<RecyclerView>(R.id.recycler_view_kind).scrollToPosition(position)
        val layoutManager = mView.findViewById<RecyclerView>(R.id.recycler_view_kind).layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
            if (position <= lastVisiblePos) {
                // The child index is relative to the first visible row: with the first visible at
                // 3 and position 5, child 2 is used. A position above the first visible gives a
                // negative index, getChildAt returns null and nothing further happens.
                mView.findViewById<RecyclerView>(R.id.recycler_view_kind).getChildAt(position - firstVisiblePos)?.let {
                    LogUtil.show("====firstVisiblePos===$firstVisiblePos=====lastVisiblePos===$lastVisiblePos====position==$position======view.top=${it.top}", "manager")
                    mView.findViewById<RecyclerView>(R.id.recycler_view_kind).smoothScrollBy(0, it.top)
                }
            }
        }
    }

    /**
     * 外卖--左边---商品标签
     */
    private fun initShopKindRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ShopKindGoodInfoBeanBusiness>): BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness> {
        val mAdapter = object : BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness>(R.layout.waimai_item_shop_good_kind, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    holder.itemView.run {
                        findViewById<TypeFaceTextView>(R.id.kind_text_good_waimai).text = info.name
                        findViewById<TypeFaceTextView>(R.id.kind_text_good_waimai).isSelected = info.isSelectBase
                        // The badge shows only when numGood is above 0; INVISIBLE keeps its space
                        // so rows stay aligned.
                        findViewById<TextView>(R.id.kind_num_tip_text_waimai).visibility = if (info.numGood > 0) View.VISIBLE else View.INVISIBLE
                        findViewById<TextView>(R.id.kind_num_tip_text_waimai).text = info.numGood.toString()
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            // Tapping an unselected category highlights it and scrolls the goods list so that
            // category's first good sits at the top; tapping the selected category does nothing.
            // The target index assumes mListGood was built in the same order as this list.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!FastClickUtil.isFastClick()) {
                    list[position].let { bean ->
                        if (!bean.isSelectBase) {
                            list.forEach {
                                it.isSelectBase = false
                            }
                            bean.isSelectBase = true
                            mAdapter.notifyDataSetChanged()
                            scrollToPositionKind(position)
                            var sumCount = 0
                            // Counts the goods of all earlier categories: with sizes 2, 3 and 4,
                            // tapping position 2 gives sumCount 5.
                            for (index in 0..position - 1) {
                                list[index].let {
                                    sumCount += it.goodsList.size
                                }
                            }
                            val recycler = mView.findViewById<RecyclerView>(R.id.recycler_view_good)
                            val manager = recycler.layoutManager
                            if (manager is LinearLayoutManager) {
                                manager.scrollToPositionWithOffset(sumCount, 0)
                            }
                        }
                    }
                }
            }
        })

        // Same vertical setup as the goods list, with change animations turned off.
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
