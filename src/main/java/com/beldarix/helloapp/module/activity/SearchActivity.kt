/*
 * Runs a search screen: the user types or picks a keyword, it is stored as local history through
 * LitePal, and every fragment in a ViewPager is given that keyword and asked to fetch results.
 * Which pages exist depends on viewPageType: with 0 the pager gets video, user, music and topic
 * fragments plus a server-loaded hot list, and otherwise it gets a single shop list with no tabs.
 * History rows are split by type, so reading, trimming and clearing only touch rows of the current
 * type. Before any search, a history panel is shown; it swaps with the pager when a search runs
 * and swaps back when the box is cleared and every page reports hidden content.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.db.HistoryLitePal
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.fragment.CitySameFragment
import com.beldarix.helloapp.module.fragment.MusicFragment
import com.beldarix.helloapp.module.fragment.PersonFragment
import com.beldarix.helloapp.module.fragment.ShopListFragment
import com.beldarix.helloapp.module.fragment.TopicFragment

import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.item_history_recycler.view.*
import kotlinx.android.synthetic.main.item_tab_text.view.*

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

import rx.android.schedulers.AndroidSchedulers

class SearchActivity : AppBaseActivity() {

    private lateinit var mAdapter: FragmentAdapter
    /**
     * Backs mListHistory; it must be created before getHistoryData runs, because that method's
     * callback calls notifyDataSetChanged on it.
     */
    private lateinit var mAdapterHistory: BaseRecyclerAdapter<HistoryLitePal>
    private lateinit var mAdapterHot: BaseRecyclerAdapter<KindInfoBean>
    private var viewPageType: Int = 0  //  0 全部搜索 1单独商家搜索
    private var searchHint: String = "搜索"
    /**
     * Key that splits stored history rows; read, trim and delete-all queries all filter on
     * "type=?" with this value. It stays 1 when the launching intent has no "type" extra.
     */
    var type = 1
    /**
     * Most history rows kept per type; insertHistory trims older rows against it.
     */
    private val MAX_NUM = 10
    private val mListHistory = ArrayList<HistoryLitePal>()
    private val mList = ArrayList<BaseFragment>()  //  视频 用户 音乐 话题，或商家列表
    private val mListHot = ArrayList<KindInfoBean>()  //  热门

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", type)
        viewPageType = intent.getIntExtra("viewPageType", viewPageType)
        // newInstance always puts this extra, with "搜索" as its default.
        searchHint = intent.getStringExtra("searchHint")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Shows the given drawable on the right of the box only while it holds text, with 6dp padding
     * between the text and the drawable.
     */
    private fun setDrawable(mContext: Context, editText: EditText, rightResource: Int) {
        if (editText.length() < 1) {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null) //画在右边
        } else {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(rightResource), null) //画在右边
            editText.compoundDrawablePadding = StringUtil.dp2px(6f)
        }
    }

    /**
     * Treats a touch within 48dp of the box's right edge as a tap on the right-hand drawable and
     * clears the text. Example: a visible width of 1000px at density 3 gives left = 1000 - 144 =
     * 856, so any touch with x ≥ 856 inside the box clears it.
     */
    private fun setRect(editText: EditText, event: MotionEvent) {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val rect = Rect()
        editText.getLocalVisibleRect(rect)
        // rect.right - rect.left is the visible width, so left becomes the start of the 48dp strip
        // at the right edge, in the same local coordinates as event.x.
        rect.left = rect.right - rect.left - StringUtil.dp2px(48f)
        if (rect.contains(x, y)) {
            editText.setText("")
        }

    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // With a transparent status bar and fitsSystemWindows off, content would draw under the
        // status bar, so from KITKAT on the parent is pushed down by the status bar height.
        val py = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginLinear(search_layout_parent, 0, py, 0, 0)
        // The adapters are built before requestHotData and getHistoryData run below, because those
        // callbacks refresh these lateinit adapters.
        mAdapterHistory = initHistoryRecyclerAdapter(mContext, recycler_view_history, mListHistory)
        mAdapterHot = initHotRecyclerAdapter(mContext, recycler_view_history_hot, mListHot)
        search_edit.hint = searchHint
        // Blocks input through AppUtil's emoji filter and caps keywords at 100 characters.
        search_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(100)
        )
        // The search button, the search text and the keyboard's search action all run the same
        // steps: skip fast repeat clicks, hide the keyboard and search only with a non-empty
        // keyword.
        search_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(mContext)
                val keyword = search_edit.text.toString()
                if (!TextUtils.isEmpty(keyword)) {
                    insertHistory(keyword)
                }
            }
        }
        search_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(mContext)
                val keyword = search_edit.text.toString()
                if (!TextUtils.isEmpty(keyword)) {
                    insertHistory(keyword)
                }
            }
        }
        // Runs on every touch event; returning false lets the EditText still handle the touch for
        // focus and cursor placement.
        search_edit.setOnTouchListener { _, event ->
            setRect(search_edit, event)
            false
        }
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Once the box is cleared, the history panel comes back only if every fragment
                // reports isHideContent(); a single page still showing content keeps the results
                // in view. With mList empty the check passes.
                if (search_edit.text.isEmpty()) {
                    var isShowHistory = true
                    mList.forEach {
                        if (!it.isHideContent()) {
                            isShowHistory = false
                        }
                    }
                    if (isShowHistory) {
                        history_layout.visibility = View.VISIBLE
                        viewpager_layout.visibility = View.INVISIBLE
                    }
                }
                // Called on every change, so the right drawable appears after the first character
                // and goes away when the box is empty.
                setDrawable(mContext, search_edit, R.drawable.ssk_sousuo_cx)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        search_edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { //  回车键
                AppUtil.hideInput(mContext)
                val keyword = search_edit.text.toString()
                if (!TextUtils.isEmpty(keyword)) {
                    insertHistory(keyword)
                }
            }
            // Returning false leaves the editor action to the default handling as well.
            false
        }
        delete_history.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {

                // Clearing asks for confirmation first; only onConfirmClick deletes all rows of
                // the current type and then reloads, which empties the list and hides its header.
                val mDialog = AppTipDialogFragment.newInstance("是否删除历史搜索记录?")
                mDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        LitePal.deleteAll(HistoryLitePal::class.java, "type=?", type.toString())
                        getHistoryData()
                    }
                })
                mDialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)

            }
        }

        requestHotData()
        getHistoryData()
        // An empty listener makes the history panel clickable, so taps on it are used up there and
        // do not reach the views behind it.
        history_layout.setOnClickListener { }
        // The pager is built last; insertHistory sends keywords to the fragments in mList, which
        // are added here.
        initData()
    }

    private fun initData() {
        initViewpager()
    }

    override fun retry() {
        super.retry()
    }

    /**
     * Loads this type's history newest first and replaces mListHistory with it. The header is
     * hidden when no rows come back; a null result leaves the list and header as they were.
     */
    fun getHistoryData() {
        LitePal.where("type=?", type.toString())
                .order("time desc")
                .findAsync(HistoryLitePal::class.java)
                .listen(object : FindMultiCallback<HistoryLitePal> {
                    override fun onFinish(list: MutableList<HistoryLitePal>?) {
                        if (list != null) {
                            mListHistory.clear()
                            mListHistory.addAll(list)
                            mAdapterHistory.notifyDataSetChanged()
                            if (mListHistory.isEmpty()) {
                                search_history_tip_layout.visibility = View.GONE
                            } else {
                                search_history_tip_layout.visibility = View.VISIBLE
                            }
                        }
                    }
                })
    }

    /**
     * The hot keyword list is fetched only for the full search (viewPageType 0); in shop mode it
     * stays empty and its header keeps its layout default.
     */
    private fun requestHotData() {
        if (viewPageType == 0) {
            (mContext.addSub()).run {
                // The subscription is added to the context's container from addSub, and results
                // are observed on the main thread because the callback updates adapters and views.
                add(HttpClient.create().searchHotList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, this@SearchActivity) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                val data = t.data
                                // A response without data leaves the previous hot list unchanged.
                                if (data != null) {
                                    mListHot.clear()
                                    mListHot.addAll(data)
                                    mAdapterHot.notifyDataSetChanged()
                                    if (mListHot.isEmpty()) {
                                        search_history_tip_layout_hot.visibility = View.GONE
                                    } else {
                                        search_history_tip_layout_hot.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }))
            }
        }
    }

    /**
     * Stores keyword as a new history row of the current type, stamped with the current time in
     * milliseconds, and starts a search in every page. The database read, trim and save run in the
     * async callback, while the panel swap and the fragment requests run at once, so they do not
     * wait for storage.
     */
    private fun insertHistory(keyword: String) {
        if (!TextUtils.isEmpty(keyword)) {
            val bean = HistoryLitePal()
            bean.keyword = keyword
            bean.type = type
            bean.time = System.currentTimeMillis().toString()
            LitePal.where("type=?", type.toString())
                    .order("time desc")
                    .findAsync(HistoryLitePal::class.java)
                    .listen(object : FindMultiCallback<HistoryLitePal> {
                        override fun onFinish(list: MutableList<HistoryLitePal>?) {
                            // History is capped per type at MAX_NUM rows: with MAX_NUM or more
                            // stored, the rows from position MAX_NUM of the "time desc" result
                            // (the oldest) are deleted before the new one is saved.
                            if (list != null && list.size >= MAX_NUM) {
                                // Runs from index MAX_NUM - 1 to the end. Example: with 12 rows
                                // stored, i takes 9, 10 and 11, and each row whose time string
                                // matches is deleted; with exactly 10 rows only index 9, the
                                // oldest, goes. Then bean is saved.
                                for (i in MAX_NUM - 1 until list.size) {
                                    LitePal.deleteAll(HistoryLitePal::class.java, "time=?", list[i].time)
                                }
                            }
                            bean.saveOrUpdate()
                        }
                    })
            history_layout.visibility = View.INVISIBLE
            viewpager_layout.visibility = View.VISIBLE
            // Each page gets the keyword before requestSearchData, so it searches with the new
            // text.
            mList.forEach {
                it.setKeyWord(keyword)
                it.requestSearchData()
            }
        }
    }

    /**
     * Refills mList from empty so each page appears once and its tab lines up with its index.
     */
    private fun initViewpager() {
        mList.clear()
        if (viewPageType == 0) {
            val titles = ArrayList<String>()
            titles.add("视频")
            titles.add("用户")
            titles.add("音乐")
            titles.add("话题")

            val mVodFragment = CitySameFragment.newInstance(true)
            mList.add(mVodFragment)
            val mPersonFragment = PersonFragment.newInstance(true)
            mList.add(mPersonFragment)
            val mMusicFragment = MusicFragment.newInstance(true)
            mList.add(mMusicFragment)
            val mTopicFragment = TopicFragment.newInstance(true)
            mList.add(mTopicFragment)

            // The page limit equals the page count, so every fragment stays alive off screen and
            // can take the keyword pushed by insertHistory.
            viewpager.offscreenPageLimit = mList.size
            mAdapter = FragmentAdapter(supportFragmentManager, mList)
            viewpager.adapter = mAdapter
            tab_layout.setupWithViewPager(viewpager)
            // Titles are read by the same index as mList, so both lists must keep the same length
            // and order. A missing tab returns out of initViewpager entirely, leaving the
            // remaining tabs with their default views.
            mList.forEachIndexed { index, _ ->
                val customView = tab_layout.getTabAt(index) ?: return
                val tab = layoutInflater.inflate(R.layout.item_tab_text, null)
                val title = titles[index]
                customView.customView = tab
                tab.tab_text.text = title
                // Only the first tab starts selected, matching the pager's first page.
                tab.isSelected = index == 0
            }
        } else {
            // Shop mode shows one page, so the tab strip and its divider are hidden.
            tab_layout.visibility = View.GONE
            select_tip_view_line.visibility = View.GONE
            //  门店
            var mShopListFragment = ShopListFragment.newInstance(null, null, 0, true, true)
            mList.add(mShopListFragment)
            viewpager.offscreenPageLimit = mList.size
            mAdapter = FragmentAdapter(supportFragmentManager, mList)
            viewpager.adapter = mAdapter
            tab_layout.setupWithViewPager(viewpager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Sets up the hot keyword grid: two columns, nested scrolling off so it scrolls with its
     * parent, and a zero change duration so refreshes do not animate. Tapping a chip fills the box
     * and searches.
     */
    private fun initHotRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter: BaseRecyclerAdapter<KindInfoBean> = object :
                BaseRecyclerAdapter<KindInfoBean>(R.layout.item_history_recycler, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info: KindInfoBean = list[position]
                    // A null name shows as empty text; tapping such an item hands insertHistory an
                    // empty keyword, which it skips.
                    view.text_item_recycler.text = info.name ?: ""
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info: KindInfoBean = list[position]
                val keyword = info.name ?: ""
                search_edit.setText(keyword)
                // Moves the cursor to the end of the text that was set.
                search_edit.setSelection(keyword.length)
                AppUtil.hideInput(mContext)
                insertHistory(keyword)
            }
        })
        val manager = GridLayoutManager(baseActivity, 2)
        manager.orientation = GridLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Builds the history grid like the hot grid; tapping an entry searches its keyword again
     * through insertHistory.
     */
    private fun initHistoryRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<HistoryLitePal>): BaseRecyclerAdapter<HistoryLitePal> {
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter: BaseRecyclerAdapter<HistoryLitePal> = object :
                BaseRecyclerAdapter<HistoryLitePal>(R.layout.item_history_recycler, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]
                    view.text_item_recycler.text = info.keyword
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                val keyword = info.keyword
                search_edit.setText(keyword)
                search_edit.setSelection(keyword.length)
                AppUtil.hideInput(mContext)
                insertHistory(keyword)
            }
        })
        val manager = GridLayoutManager(baseActivity, 2)
        manager.orientation = GridLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    companion object {

        /**
         * Starts SearchActivity rather than returning an instance. By default it searches shop
         * history (TYPE_SHOP) with the full four-page layout (TYPE_ALL).
         */
        fun newInstance(mContext: Context, searchHint: String = "搜索", type: Int = TYPE_SHOP, viewPageType: Int = TYPE_ALL) {
            mContext.startActivity(Intent(mContext, SearchActivity::class.java)
                    .putExtra("searchHint", searchHint)
                    .putExtra("type", type)
                    .putExtra("viewPageType", viewPageType)
            )
        }

        const val TYPE_ALL = 0
        const val TYPE_SHOP = 1
    }


}
