/*
 * Shows one shop's goods as two linked lists: categories on one side and a flat list of every good
 * on the other, with a cart count kept in step. requestDongtai loads the categories and flattens
 * them into mListKind and mListGood. It then fills mListSelect, either from goods handed over by a
 * sticky SelectGoodEvent or from the server cart, and merges each selected spec into the matching
 * good. refreshKindSelectCarNum and setKindSelectCarNum turn those selections into per-good and
 * per-category counts and send the total to ShangpuDetailActivity. Both adapters hold the same
 * list objects the fragment changes in place, so every change must be followed by a notify call.
 */
package com.beldarix.helloapp.module.fragment

import android.graphics.Color
import android.graphics.Path
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.GoodIndexBean
import cn.beldarix.baseframe.bean.GoodOrderJsonBean
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.ShangpuDetailActivity

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Scrolling the goods list moves a pinned category title and highlights the matching category.
 * Tapping a category scrolls the goods list to that category's first good.
 */
class GoodsXiadanFragment : BaseFragment() {
    //菜名列表
    private val items = arrayListOf<ShopKindGoodInfoBeanBusiness.GoodsListBean>()

    /**
     * Read from the "shopId" argument set by newInstance; it stays 0 when no arguments were given.
     * It is sent with both network requests.
     */
    private var shopId: Int = 0

    private lateinit var titleLayout: LinearLayout
    /**
     * Pixel height of the pinned title. onScrolled compares the top of the next goods row against
     * it to decide how far to push the pinned title up.
     */
    internal var titleLayoutHeight = 0

    private lateinit var titleText: TextView
    private lateinit var mAdapterKind: BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness>
    private lateinit var mAdapterGood: BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>
    /**
     * Position in mListGood of the first visible goods row when the title was last updated;
     * onScrolled looks at the row after it.
     */
    var mCurrentPosition: Int = 0
    /**
     * All goods of all categories, joined in category order. Category taps find a category's first
     * good by adding up earlier categories' goodsList sizes, so this order must match mListKind.
     */
    private val mListGood = arrayListOf<ShopKindGoodInfoBeanBusiness.GoodsListBean>()
    /**
     * Cart lines. There is one entry per selected good, or one entry per spec when a good has more
     * than one distinct spec selected.
     */
    val mListSelect = arrayListOf<ShopKindGoodInfoBeanBusiness.GoodsListBean>()
    private val mListKind = arrayListOf<ShopKindGoodInfoBeanBusiness>()

    /**
     * Uses mView, so this must only be called after the view has been inflated.
     */
    override fun getEmptyLayout(): View {
        val root = mView!!.findViewById<FrameLayout>(R.id.root_layout)
        return root
    }

    companion object {
        /**
         * The shop id travels in the arguments Bundle, so the value is still there when the
         * fragment is recreated and onCreate reads it back.
         */
        fun newInstance(shopId: Int): GoodsXiadanFragment {
            val fragment = GoodsXiadanFragment()
            val args = Bundle()
            args.putInt("shopId", shopId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            shopId = args.getInt("shopId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_good_guanli_xiadan
    }

    /**
     * Set to true only when a cart response arrives with non-null data.
     */
    private var isLoadedCarInfo = false
    /**
     * When no goods were handed over, this reduces to content being shown and isLoadedCarInfo. For
     * example, empty items and no cart response yet give false.
     */
    fun isRefreshShopCar(): Boolean {
        return (!isHideContent()) && (items.isNotEmpty() || (items.isEmpty() && isLoadedCarInfo))
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            return
        }
    }

    /**
     * Must run after initKindGoodData, because selections are matched against mListGood by id.
     * requestDongtai calls it only from its success path, after that step.
     */
    private fun requestShopCarInfo() {
        mContext.addSub().add(HttpClient.create()
                .getShopCarInfo(shopId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<ShopDetailInfoBeanBusiness>(mContext, this) {
                    override fun next(t: BaseResponse<ShopDetailInfoBeanBusiness>) {
                        val data = t.data
                        if (data != null) {
                            isLoadedCarInfo = true
                            //添加到选择集合
                            mListSelect.clear()
                            // Cart entries carry goodsId and goodsSpecPrice. Copying them into id
                            // and price lets the later code match and price them like ordinary
                            // goods.
                            mListSelect.addAll(data.goodsList)
                            if (mListSelect.isNotEmpty()) {
                                for (orderGood in mListSelect) {
                                    orderGood.id = orderGood.goodsId
                                    orderGood.price = orderGood.goodsSpecPrice
                                    //添加到商品集合
                                    for (i in 0 until mListGood.size) {
                                        val info = mListGood[i]
                                        if (info is ShopKindGoodInfoBeanBusiness.GoodsListBean) {
                                            // Only the first good with the same id gets the spec;
                                            // the break ends the search.
                                            if (info.id == orderGood.id) {
                                                //添加该商品选择的规格属性
                                                val bean = GoodOrderJsonBean()
                                                bean.goodsAttrId = orderGood.goodsAttrId
                                                bean.goodsAttrName = orderGood.goodsAttrName
                                                bean.goodsSpecId = orderGood.goodsSpecId
                                                bean.goodsSpecPrice = orderGood.goodsSpecPrice.toString()
                                                bean.goodsSpecName = orderGood.goodsSpecName
                                                bean.goodsId = orderGood.id.toString()
                                                // The map key joins attribute id, attribute name and
                                                // spec id. For example, "3", "Large" and "7" give
                                                // "3Large7". A repeated spec overwrites its map
                                                // entry but adds another list element, so the list
                                                // holds one element per unit selected.
                                                info.goodsSelectSpec.put(bean.goodsAttrId + bean.goodsAttrName + bean.goodsSpecId, bean)

                                                info.goodsSelectSpecList.add(bean)
                                                break
                                            }
                                        }
                                    }
                                }

                                // Recomputes numGood for each good from mListSelect, then rolls
                                // the counts up to the categories.
                                refreshKindSelectCarNum()
                            }
                        }
                    }

                })
        )
    }


    /**
     * Loads lazily: the root layout and data are initialised the first time the fragment becomes
     * visible after its view exists. Later visibility changes do nothing, because isInitRoot is
     * then true.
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
     * Builds the root layout and starts loading as soon as the view is created, then returns the
     * view held by the base class.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Sticky, so goods posted before this fragment registered are still delivered. The items are
     * only read when the goods response arrives, so they affect the selection only if they get
     * here before it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShangpuDetailActivity.SelectGoodEvent) {
        items.clear()
        items.addAll(event.items)
    }

    override fun initView(mView: View) {
        titleLayout = mView.findViewById(R.id.title_tip_text_waimai_layout)
        titleText = mView.findViewById(R.id.title_tip_text_waimai)

        val waimaiTitleTextLayout = mView.findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout)
        // Measuring is deferred with post so it runs after the layout has been attached, not
        // during inflation.
        waimaiTitleTextLayout.post(TitleLayoutHeightRunnable(mView, this))
        mEmptyLayout?.setIsNest(true)

        // Each adapter receives the fragment's own list, which is why those lists are cleared and
        // refilled, never replaced.
        mAdapterKind = initShopKindRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_kind), mListKind)
        mAdapterGood = initShopGoodRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_good), mListGood)
    }

    private fun initData() {
        //请求数据
        showLoading()
        // Both the first load and retry go through requestDongtai.
        requestDongtai()
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            return
        }
    }

    override fun retry() {
        //请求数据
        showLoading()
        requestDongtai()
    }

    private fun updateTitleTip() {
        // findFirstVisibleItemPosition returns -1 when nothing is laid out. The range check below
        // then leaves the title unchanged.
        mCurrentPosition = (mView!!.findViewById<RecyclerView>(R.id.recycler_view_good).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        if (mCurrentPosition >= 0 && mCurrentPosition <= mListGood.size - 1) {
            titleText.text = mListGood.get(mCurrentPosition).categoryName
        }
    }

    /**
     * Flattens the categories. For example, category A with 2 goods and category B with 3 give
     * goods indices 0–1 for A and 2–4 for B.
     */
    private fun initKindGoodData(list: List<ShopKindGoodInfoBeanBusiness>) {
        mListKind.clear()
        mListGood.clear()
        for (info in list) {
            mListKind.add(info)
            mListGood.addAll(info.goodsList)
        }
        mAdapterKind.notifyDataSetChanged()
        mAdapterGood.notifyDataSetChanged()

        // Sets the pinned title for whatever is now first on screen.
        updateTitleTip()
    }

    class RefreshGoodEvent

    class ChangeGoodEvent{
        var info: ShopKindGoodInfoBeanBusiness.GoodsListBean? = null
    }

    class RefreshGoodKindEvent

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshGoodEvent) {
        // Reloads everything from the server, which also rebuilds the selections.
        requestDongtai()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChangeGoodEvent) {
        val info = event.info
        if (info != null) {
            // indexOf compares with equals, so only a row whose bean equals the event's good is
            // rebound.
            mAdapterGood.notifyItemChanged(mListGood.indexOf(info))
        }
    }

    /**
     * Gives each good its index in mListGood as top; for example, the third good gets top 2.
     * Nothing happens when the list is empty.
     */
    fun requestUpdateGoodIndex() {
        if (mListGood.isNotEmpty()) {
            setLoading(true)
            val list = ArrayList<GoodIndexBean>()
            for (i in 0 until mListGood.size) {
                val info = mListGood.get(i)
                val bean = GoodIndexBean()
                bean.id = info.id
                bean.top = i
                list.add(bean)
            }
        }
    }

    private fun requestDongtai() {
        mContext.addSub().add(HttpClient.create()
                .getAllGoodBusiness(shopId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<ShopKindGoodInfoBeanBusiness>>(mContext, this) {

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }

                    override fun next(t: BaseResponse<List<ShopKindGoodInfoBeanBusiness>>) {
                        // The content view is shown before the data is examined, so an empty
                        // result goes straight on to the no-data check below.
                        showContentView()
                        val data = t.data
                        if (data != null) {
                            initKindGoodData(data)
                            //给商品分配出入数据
                            if (items.isNotEmpty()) {
                                // The handed-over goods replace the existing selections.
                                mListSelect.clear()
                                // Same merge as in requestShopCarInfo, but the source is the
                                // sticky event's items instead of the server cart.
                                mListSelect.addAll(items)
                                if (mListSelect.isNotEmpty()) {
                                    for (orderGood in mListSelect) {
                                        orderGood.id = orderGood.goodsId
                                        orderGood.price = orderGood.goodsSpecPrice
                                        //添加到商品集合
                                        for (i in 0 until mListGood.size) {
                                            val info = mListGood[i]
                                            if (info is ShopKindGoodInfoBeanBusiness.GoodsListBean) {
                                                if (info.id == orderGood.id) {
                                                    //添加该商品选择的规格属性
                                                    val bean = GoodOrderJsonBean()
                                                    bean.goodsAttrId = orderGood.goodsAttrId
                                                    bean.goodsAttrName = orderGood.goodsAttrName
                                                    bean.goodsSpecId = orderGood.goodsSpecId
                                                    bean.goodsSpecPrice = orderGood.goodsSpecPrice.toString()
                                                    bean.goodsSpecName = orderGood.goodsSpecName
                                                    bean.goodsId = orderGood.id.toString()
                                                    info.goodsSelectSpec.put(bean.goodsAttrId + bean.goodsAttrName + bean.goodsSpecId, bean)

                                                    info.goodsSelectSpecList.add(bean)
                                                    break
                                                }
                                            }
                                        }
                                    }

                                    refreshKindSelectCarNum()
                                    // The shadowing local lets the smart cast to
                                    // ShangpuDetailActivity apply.
                                    val mContext = mContext
                                    if (mContext is ShangpuDetailActivity) {
                                        mContext.showGoodSelectLayout()
                                    }
                                }
                            } else {
                                //查询购物车商品列表
                                requestShopCarInfo()
                            }
                            //显示无数据布局
                            if (mListGood.isEmpty()) {
                                // Shown after the selection handling whenever the shop has no
                                // goods at all.
                                setNoDataView()
                            }
                        }
                    }

                }))
    }


    private fun initShopGoodRecyclerAdapter(baseActivity: BaseActivity,
                                       recyclerView: RecyclerView,
                                       list: ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>): BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean> {
        // Prices are formatted with two decimals, so 5.5 shows as "5.50".
        val df = DecimalFormat("0.00")
        val mAdapter = GoodsXiadanShopGoodAdapter(this,
                list,
                df,
                baseActivity,
                R.layout.waimai_item_shop_good_xiadan,
                list)

        //监听列表滚动
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager
                if (manager is LinearLayoutManager) {
                    // Only the row right after the current first row can push the pinned title.
                    val nextView = manager.findViewByPosition(mCurrentPosition + 1)

                    // While the next row's top is within the title's height and that row shows its
                    // own category header, the title is shifted up by the overlap. For example,
                    // height 40 and top 25 give y = -15. In every other case y is reset to 0.
                    if (nextView != null && nextView.top <= titleLayoutHeight) {
                        val subTitleLayout = nextView.findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout)
                        if (subTitleLayout.visibility == View.VISIBLE) {
                            LogUtil.show("====nextView.top=======${nextView.top}========titleLayoutHeight======$titleLayoutHeight", "manager")
                            titleLayout.y = -(titleLayoutHeight - nextView.top).toFloat()
                        } else {
                            titleLayout.y = 0.0f
                        }
                    } else {
                        titleLayout.y = 0.0f
                    }

                    val currentPos = manager.findFirstVisibleItemPosition()
                    // When the first visible row changes, the offset is reset and the title text
                    // is updated to the new row's category.
                    if (mCurrentPosition != currentPos) {//第一个可见的位置发生改变，对应标题修改
                        titleLayout.y = 0.0f

                        updateTitleTip()
                    }

                    // Guards against -1 or a stale index while the list is empty or changing.
                    if (currentPos !in list.indices) {
                        return
                    }
                    val currentItem = list[currentPos]
                    // Falls back to the first category when no category id matches.
                    var posKind = 0
                    val currentItemCategoryId = currentItem.categoryId
                    for (j in 0 until mListKind.size) {
                        if (currentItemCategoryId == mListKind.get(j).categoryId) {
                            posKind = j
                            break
                        }
                    }
                    val kindItem = mListKind.get(posKind)
                    //修改为不选
                    for (bean in mListKind) {
                        bean.isSelectBase = false
                    }
                    // Exactly one category stays selected, namely the one that owns the top goods
                    // row.
                    kindItem.isSelectBase = true

                    mAdapterKind.notifyDataSetChanged()
                    scrollToPositionKind(posKind)
                }
            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = OrientationHelper.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration stops notifyItemChanged and notifyDataSetChanged from
        // cross-fading rows.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager

        mAdapter.setIsLongClick(true)
        recyclerView.adapter = mAdapter
        return mAdapter

    }

    /**
     * scrollToPosition only takes effect at the next layout, so the visible range read below comes
     * from the current layout. The extra smoothScrollBy moves the target row's top to the list's
     * top when that row is already laid out.
     */
    private fun scrollToPositionKind(position: Int) {
        mView!!.findViewById<RecyclerView>(R.id.recycler_view_kind).scrollToPosition(position)
        val manager = mView!!.findViewById<RecyclerView>(R.id.recycler_view_kind).layoutManager
        if (manager is LinearLayoutManager) {
            val firstItemPosition = manager.findFirstVisibleItemPosition()
            val lastItemPosition = manager.findLastVisibleItemPosition()
            if (position <= lastItemPosition) {
                // Converts the adapter position to a child index. For example, first visible 4 and
                // position 6 give child 2. An index outside the laid-out children returns null and
                // is skipped.
                val view = mView!!.findViewById<RecyclerView>(R.id.recycler_view_kind).getChildAt(position - firstItemPosition)

                if (view != null) {
                    LogUtil.show("====firstVisiblePos===$firstItemPosition=====lastVisiblePos===$lastItemPosition====position==$position======view.top=${view.top}", "manager")

                    mView!!.findViewById<RecyclerView>(R.id.recycler_view_kind).smoothScrollBy(0, view.top)
                }
            }
        }
    }


    private fun initShopKindRecyclerAdapter(baseActivity: BaseActivity,
                                       recyclerView: RecyclerView,
                                       list: ArrayList<ShopKindGoodInfoBeanBusiness>): BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness> {
        val mAdapter = GoodsXiadanShopKindAdapter(list,
                R.layout.waimai_item_shop_good_kind, list)

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps arriving too quickly one after another are ignored.
                if (!FastClickUtil.isFastClick()) {
                    val bean = list.get(position)
                    // Tapping the category that is already selected does nothing.
                    if (!bean.isSelectBase) {
                        for (item in list) {
                            item.isSelectBase = false
                        }
                        bean.isSelectBase = true

                        mAdapter.notifyDataSetChanged()

                        scrollToPositionKind(position)

                        // 商品列表中该分类第一个商品的位置
                        var goodsPosition = 0
                        // The first good of the tapped category sits after all goods of earlier
                        // categories. For example, sizes 3 and 2 before position 2 give index 5.
                        for (i in 0 until position) {
                            val item = list[i]
                            goodsPosition += item.goodsList.size
                        }
                        val manager = mView!!.findViewById<RecyclerView>(R.id.recycler_view_good).layoutManager
                        if (manager is LinearLayoutManager) {
                            // Puts that good at the very top. The scroll listener then runs and
                            // selects the same category again.
                            manager.scrollToPositionWithOffset(goodsPosition, 0)
                        }
                    }
                }
            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = OrientationHelper.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager

        recyclerView.adapter = mAdapter
        return mAdapter

    }

    //菜类选中的商品数量
    internal fun setKindSelectCarNum(isRefreshSelect: Boolean = true) {
        // Totals the units of all goods into carNum and each category's numGood. With the default
        // true, it also rebuilds mListSelect from the goods; refreshKindSelectCarNum passes false
        // to keep its own list. Goods with numGood 0 lose all their spec selections.
        var carNum = 0
        if (isRefreshSelect) {
            mListSelect.clear()
        }
        //计算菜类的数量，先重置
        for (kindItem in mListKind) {
            kindItem.numGood = 0
        }

        //计算选择列表数量
        for (good in mListGood) {
            if (good.numGood == 0) {
                good.goodsSelectSpec.clear()
                good.goodsSelectSpecList.clear()
            }
            //选中的数量
            carNum += good.numGood
            //菜类对应的数量
            for (kindItem in mListKind) {
                if (kindItem.categoryId == good.categoryId) {
                    // Example: two goods in category 4 with 2 and 1 units give that category
                    // numGood 3.
                    kindItem.numGood = kindItem.numGood + good.numGood
                }
            }

            //菜品列表
            if (isRefreshSelect) {
                if (good.numGood > 0) {
                    // With several distinct specs, the good is split into one new cart entry per
                    // spec. Each entry's count is the number of list elements matching that spec.
                    // For example, list [A, A, B] gives entries A×2 and B×1.
                    if (good.goodsSelectSpec.size > 1) {
                        for ((_, bean) in good.goodsSelectSpec) {
                            var aCount = 0
                            val aId = bean.goodsAttrId
                            val aName = bean.goodsAttrName
                            val sId = bean.goodsSpecId
                            val sName = bean.goodsSpecName
                            val sPrice = bean.goodsSpecPrice
                            for (attrItem in good.goodsSelectSpecList) {
                                if (attrItem.goodsAttrId == aId &&
                                        attrItem.goodsAttrName == aName && attrItem.goodsSpecId == sId
                                ) {
                                    aCount++
                                }
                            }
                            val goodChGuige = ShopKindGoodInfoBeanBusiness.GoodsListBean()
                            goodChGuige.id = good.id
                            goodChGuige.shopId = good.shopId
                            goodChGuige.categoryId = good.categoryId
                            goodChGuige.name = good.name
                            goodChGuige.url = good.url
                            // A spec price is used only when it parses to a positive number.
                            // "12.5" gives 12.5, while "0", "abc" or null keep the good's own
                            // price.
                            goodChGuige.price = sPrice?.toDoubleOrNull()?.takeIf { it > 0 } ?: good.price
                            goodChGuige.numGood = aCount
                            goodChGuige.goodsAttrId = aId
                            goodChGuige.goodsAttrName = aName
                            goodChGuige.goodsSpecId = sId
                            goodChGuige.goodsSpecName = sName
                            mListSelect.add(goodChGuige)
                        }
                    } else {
                        // With one spec, or none, its fields are written onto the good itself, and
                        // the good object itself becomes the cart entry, so later edits to either
                        // one show in both.
                        for ((_, bean) in good.goodsSelectSpec) {
                            val aId = bean.goodsAttrId
                            val aName = bean.goodsAttrName
                            val sId = bean.goodsSpecId
                            val sName = bean.goodsSpecName
                            val sPrice = bean.goodsSpecPrice
                            good.goodsAttrId = aId
                            good.goodsAttrName = aName
                            good.goodsSpecId = sId
                            good.goodsSpecName = sName
                            good.price = sPrice?.toDoubleOrNull()?.takeIf { it > 0 } ?: good.price
                        }

                        mListSelect.add(good)
                    }
                }
            }
        }


        mAdapterKind.notifyDataSetChanged()
        val mContext = mContext
        if (mContext is ShangpuDetailActivity) {
            // Sends only the total unit count to the host activity.
            mContext.setCarSelectList(carNum)
        }

    }

    /**
     * 从控件所在位置移动到控件到购物车位置，通过动画效果
     * @param mContext Activity上下文的对象
     * @param fromView 执行动画的view对象
     */
    internal fun addToShopAnim(mContext: ShangpuDetailActivity, fromView: View, toView: View, mainView: ViewGroup) {
        //移动动画要放的地方加上偏移
        val diff = mContext.headHeight
        // Both positions are window coordinates. headHeight is taken from both y values, so the
        // vertical distance between start and end is unchanged.
        var fromXY = IntArray(2)
        var toXY = IntArray(2)
        fromView.getLocationInWindow(fromXY)
        toView.getLocationInWindow(toXY)
        fromXY[1] = fromXY[1] - diff
        toXY[1] = toXY[1] - diff

        // A 16dp red circle showing "1" that flies along the path and is then removed.
        val cart = TextView(mContext)
        cart.setBackgroundResource(R.drawable.circle_red)
        cart.text = "1"
        cart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        cart.setTextColor(Color.WHITE)
        cart.gravity = Gravity.CENTER
        //设置字符只有一行
        cart.maxLines = 1
        cart.ellipsize = TextUtils.TruncateAt.END
        val lp = ViewGroup.LayoutParams(StringUtil.dp2px(16f), StringUtil.dp2px(16f))
        mainView.addView(cart, lp)
        //属性动画，计算路径
        val path = Path()
        //移动到起点
        path.moveTo(fromXY[0].toFloat(), fromXY[1].toFloat())
        //确定终点，使用路径做动画时，质点会沿着视图左上角移动，我们通过偏移，使其最终移动到指定地点
        path.quadTo((toXY[0] + 300).toFloat(), (fromXY[1] - 300).toFloat(), toXY[0].toFloat(), toXY[1].toFloat())
        // The path is a quadratic curve whose control point is 300px right of the target and 300px
        // above the start. For example, from (100,800) to (900,100) the control point is
        // (1200,500). Counts and the cart list are rebuilt only after the 500ms flight ends, and
        // then the temporary badge is taken out of mainView.
        ViewAnimator.animate(cart)
                .path(path)
                .interpolator(AccelerateInterpolator())
                .duration(500)
                .onStop(AnimationListener.Stop {
                    //动画结束后,修改选中样式和数量
                    setKindSelectCarNum()
                    mainView.removeView(cart)
                })
                .start()
    }

    /**
     * Each good's numGood becomes the sum of numGood over the cart entries with its id. For
     * example, entries of 2 and 1 for good 5 give 3. Goods with no entry keep their previous
     * numGood.
     */
    fun refreshKindSelectCarNum() {
        for (mGood in mListGood) {
            mGood.numGoodTemp = 0
        }
        // Walks backwards so that removeAt does not shift entries not yet visited.
        for (i in mListSelect.size - 1 downTo 0) {
            val item = mListSelect.get(i)
            if (item.numGood == 0) {
                mListSelect.removeAt(i)
            }
            for (mGood in mListGood) {
                if (mGood.id == item.id) {
                    if (item.numGood == 0) {
                        // An entry that reached zero takes its spec out of the good's map and
                        // removes every matching element from the good's list.
                        if (mGood.goodsSelectSpec.containsKey(item.goodsAttrId + item.goodsAttrName + item.goodsSpecId)) {
                            mGood.goodsSelectSpec.remove(item.goodsAttrId + item.goodsAttrName + item.goodsSpecId)
                        }
                        for (k in mGood.goodsSelectSpecList.size - 1 downTo 0) {
                            val bean = mGood.goodsSelectSpecList.get(k)
                            if (bean.goodsAttrId == item.goodsAttrId && bean.goodsAttrName == item.goodsAttrName && bean.goodsSpecId == item.goodsSpecId) {
                                mGood.goodsSelectSpecList.removeAt(k)
                            }
                        }
                    }
                    mGood.numGoodTemp = mGood.numGoodTemp + item.numGood
                    mGood.numGood = mGood.numGoodTemp
                }
            }
        }

        // false keeps the mListSelect just edited instead of rebuilding it from the goods.
        setKindSelectCarNum(false)
        mAdapterGood.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshGoodKindEvent) {
        // Rebuilds mListSelect and all counts from the goods' current numGood values.
        setKindSelectCarNum()
        mAdapterGood.notifyDataSetChanged()
    }

    /**
     * 清空商品选择
     */
    fun clearSelect() {
        // Resets every good and category count and every spec selection, then reports a total of 0
        // to the host activity.
        var carNum = 0
        mListSelect.clear()
        //计算选择列表数量
        for (bean in mListKind) {
            bean.numGood = 0
        }
        for (good in mListGood) {
            good.numGood = 0
            good.goodsSelectSpec.clear()
            good.goodsSelectSpecList.clear()
        }
        mAdapterKind.notifyDataSetChanged()
        mAdapterGood.notifyDataSetChanged()

        val mContext = mContext
        if (mContext is ShangpuDetailActivity) {
            mContext.setCarSelectList(carNum)
        }
    }
}
