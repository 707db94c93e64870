/*
 * Shows a music picker screen with a tab pager of two fragments, a search entry and a category
 * grid that folds and unfolds with a height animation. The launch extra eventType is passed to
 * both fragments. Two RecyclerViews share one grid setup: the folded grid and the full grid swap
 * by visibility, and their heights are captured on unfolding so folding can animate back. Sticky
 * recording and editing events of type 1003 are retagged 1006 and reposted, all sticky events are
 * cleared on destroy, and a FinishEvent closes the screen.
 */
package com.beldarix.helloapp.module.video

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.LinearInterpolator

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.alivc.MusicBusEventEditor
import cn.beldarix.baseframe.alivc.MusicBusEventRecord
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_music.*
import kotlinx.android.synthetic.main.item_select.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicActivity : AppBaseActivity() {
    private var eventType: String = ""
    private lateinit var musicRemenFragment: MusicRemenFragment
    private lateinit var musicShoucangFragment: MusicShoucangFragment
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<BaseFragment>()
    private val mListTitle = ArrayList<String>()
    private lateinit var mAdapterReal: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mAdapterHide: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Each list is handed by reference to its adapter, which reads items by position, so changing
     * a list and notifying the adapter refreshes that grid.
     */
    private var mListReal = ArrayList<BaseDataBean>()
    private var mListHide = ArrayList<BaseDataBean>()
    /**
     * Both heights are written only when unfolding; folding animates from realHeight back to the
     * hideHeight taken at the last unfold.
     */
    private var hideHeight: Int = 0
    private var realHeight: Int = 0
    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * 接收来自录音的粘性事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun updateInfo(event: MusicBusEventRecord) {
        // Only type 1003 is rewritten. Reposting as sticky replaces the stored event of that class
        // and delivers it again here, but it now has type 1006, so it is not reposted a second
        // time.
        if (event.type == 1003) {
            event.type = 1006
            EventBus.getDefault().postSticky(event)
        }
    }

    /**
     * 收到关闭事件时结束页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: FinishEvent) {
        finish()
    }

    /**
     * 接收来自编辑的粘性事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun updateInfo(event: MusicBusEventEditor) {
        // The same retagging as the recording event: 1003 becomes 1006 and is reposted once, while
        // any other type is left alone.
        if (event.type == 1003) {
            event.type = 1006
            EventBus.getDefault().postSticky(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra is read before initView runs, because initView passes it to both fragments.
        eventType = intent.getStringExtra("eventType")
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        // This clears every sticky event on the default bus, not only the ones this screen
        // reposted.
        EventBus.getDefault().removeAllStickyEvents()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_music
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar()
                .init()
        // With a transparent status bar, content draws underneath it on KitKat and later, so the
        // header gets a top margin of the status bar height; on older versions the margin is 0.
        header_layout.viewSetLayoutParamsMarginLinear(0, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0, 0, 0)
        mListTitle.add("热门歌曲")
        mListTitle.add("我的收藏")
        musicRemenFragment = MusicRemenFragment.newInstance(0, false, false, eventType)
        musicShoucangFragment = MusicShoucangFragment.newInstance(eventType)
        mList.add(musicRemenFragment)
        mList.add(musicShoucangFragment)
        mAdapter = FragmentAdapter(supportFragmentManager, mList, mListTitle)
        viewpager.adapter = mAdapter
        tab_layout.setupWithViewPager(viewpager)

        search_music_text.setOnClickListener {
            SearchMusicActivity.newInstance(getMContext(), 0, "", true)
        }
        hide_show_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // The selected state means expanded, so the first tap unfolds and the next tap
                // folds.
                hide_show_text.setSelected(!hide_show_text.isSelected())
                if (hide_show_text.isSelected()) {
                    hide_show_text.text = "收起"
                    // Both heights are taken here: the folded one as shown, the full grid's by measuring it
                    hideHeight = recycler_view_layout.height
                    recycler_view_real.visibility = View.VISIBLE
                    recycler_view_hide.visibility = View.GONE
                    // The exact width with an unspecified height gives the full grid height,
                    // whatever height the container has now. For example, 10 items in 4 columns
                    // measure as 3 rows.
                    recycler_view_real.measure(View.MeasureSpec.makeMeasureSpec(recycler_view_layout.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
                    realHeight = recycler_view_real.measuredHeight
                    ViewAnimator.animate(recycler_view_layout)
                            .height(hideHeight.toFloat(), realHeight.toFloat())
                            .interpolator(LinearInterpolator()).duration(200)
                            .start()
                } else {
                    hide_show_text.text = "展开"
                    ViewAnimator.animate(recycler_view_layout)
                            .height(realHeight.toFloat(), hideHeight.toFloat())
                            .onStop {
                                recycler_view_hide.visibility = View.VISIBLE
                                recycler_view_real.visibility = View.GONE
                            }
                            .interpolator(LinearInterpolator()).duration(200)
                            .start()
                }

            }

        })

        mAdapterReal = initSelectRecyclerAdapter(recycler_view_real, mListReal)
        mAdapterHide = initSelectRecyclerAdapter(recycler_view_hide, mListHide)
        initData()
    }

    private fun initData() {
        requestKindList()
    }

    private fun initSelectRecyclerAdapter(recyclerView: RecyclerView,
                                          list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter: BaseRecyclerAdapter<BaseDataBean>
        // The adapter binds from the list passed in. Items that are not KindInfoBean keep whatever
        // the recycled view last showed.
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_select, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if (info is KindInfoBean) {
                        holder.itemView.img_select.setCircleImageUrl(info.url)
                        holder.itemView.text_select.text = info.name
                    }
                }
            }
        }

        mAdapter.onItemClickListener = (object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (info is KindInfoBean) {
                    // Tapping an item opens the search with the item's id converted to Int and its
                    // name.
                    SearchMusicActivity.newInstance(getMContext(), info.id.toInt(), info.name)
                }
            }
        })

        // The grid is vertical with 4 columns, so each row holds at most 4 categories.
        recyclerView.layoutManager = GridLayoutManager(getMContext(), 4).apply { orientation = GridLayoutManager.VERTICAL }
        // A zero change duration removes the crossfade when an item is rebound.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun requestKindList() {

    }

    /**
     * Posting an instance of this class on the default bus closes any open MusicActivity through
     * the subscriber above.
     */
    class FinishEvent

    companion object {
        /**
         * The screen is started with eventType as an extra, which onCreate reads back.
         */
        fun newInstance(mContext: Context, eventType: String) {
            mContext.startActivity(Intent(mContext, MusicActivity::class.java)
                    .putExtra("eventType", eventType))
        }
    }
}
