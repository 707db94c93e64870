package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.expandtextview.ClickableImageSpan
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.GcjdFragment
import com.beldarix.helloapp.module.fragment.GcrlFragment
import com.beldarix.helloapp.module.fragment.SgtzFragment
import com.beldarix.helloapp.module.fragment.ZxhfFragment

import android.support.v4.view.ViewPager
import kotlinx.android.synthetic.main.activity_sgxc.*
import kotlinx.android.synthetic.main.item_anli_info.view.*

class SgxcDetailActivity : AppBaseActivity() {
    companion object {

        /**
         * Starts the screen without adding intent flags, so mContext is expected to be an
         * Activity.
         */
        fun newInstance(
            mContext: Context
        ) {
            Intent(mContext, SgxcDetailActivity::class.java).run {
                mContext.startActivity(this)
            }
        }
    }

    private lateinit var mFragmentGcjd: GcjdFragment
    private lateinit var mFragmentGcrl: GcrlFragment
    private lateinit var mFragmentSgtz: SgtzFragment
    private lateinit var mFragmentZxhf: ZxhfFragment
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mAdapterInfo: BaseRecyclerAdapter<BaseDataBean>


    //轮播图数据源
    private val mListBanner = ArrayList<BaseDataBean>()
    private val mList = ArrayList<BaseFragment>()

    private var viewPageSlideUtil: ViewPageSlideUtil? = null

    override fun getLayoutId() = R.layout.activity_sgxc

    // The base class uses this view as the area for its loading, empty and retry states.
    override fun getEmptyLayout(): View = root_layout


    /**
     * 页记载数
     */
    private var pageNum = 1
    //是否是最后一页
    private var isLastPage = true

    private val mListInfo = ArrayList<BaseDataBean>()

    //生命周期###########################################################

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the banner's auto-scroll each time the screen comes back. onPause removes it
        // again, so it only runs while the screen is visible.
        removeAndPostRunnable()

    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes every pending banner callback so none fires after the activity is gone.
        removeAllCallback()
    }

    override fun onPause() {
        super.onPause()
        removeRunnable()
    }

    override fun onStop() {
        super.onStop()
    }

    //生命周期###########################################################

    override fun initView() {
        biaoti_text.text = "施工现场"
        more_img.setImageResource(R.drawable.shoucang_selector)
        more_img2.setImageResource(R.drawable.anli_fenxiang)
        more_img.setVisibility(View.VISIBLE)
        more_img2.setVisibility(View.VISIBLE)
        more_img.setOnClickListener {
            // Flips the selector drawable between its two states. The state is kept only on the
            // view.
            more_img.setSelected(!more_img.isSelected())
        }
        more_img2.setOnClickListener {
            if (isFastClick()) {

            }
        }
        initViewpager()
        //信息列表
        mListInfo.clear()
        // 0..3 is inclusive, so this adds four placeholder items.
        for (i in 0..3) {
            val info = BaseDataBean()
            mListInfo.add(info)
        }
        mAdapterInfo =
            initMainRecyclerAdapter(mContext, recycler_view_info, mListInfo)
        /** 初始化顶部轮播图*/
        mListBanner.clear()
        // Adds four entries, which become six once initViewTop pads both ends.
        for (i in 0..3) {
            val info = BaseDataBean()
            mListBanner.add(info)
        }
        initViewTop(mContext, mListBanner)

        val emptyDrawable = resources.getDrawable(R.drawable.anli_wangong)
        // 需要给drawable设置大小，否则图片不显示
        emptyDrawable.setBounds(0, 0, emptyDrawable.intrinsicWidth, emptyDrawable.intrinsicHeight)
        // 开头的空格字符用图片span显示
        val styledText = SpannableString(" ${resources.getString(R.string.empty_text)}龙湖紫宸123㎡宽敞4房温馨到家龙湖紫宸123㎡宽敞4房温馨到家")
        // 设置span
        styledText.setSpan(ClickableImageSpan(emptyDrawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        name_text_detail.text = styledText
        initData()
    }

    /**
     * 设置VIEWPAGER
     */
    private fun initViewpager() {
        //----------------------viewpager
        mList.clear()
        val titles = ArrayList<String>()
        val imgReources = ArrayList<Int>()
        titles.add("工程进度")
        titles.add("工程日历")
        titles.add("施工图纸")
        titles.add("装修花费")
        imgReources.add(R.drawable.shigong_gcjd)
        imgReources.add(R.drawable.shigong_gcrl)
        imgReources.add(R.drawable.shigong_sgtz)
        imgReources.add(R.drawable.shigong_zxhf)

        biaoti_text.text = "施工现场"
        mFragmentGcjd = GcjdFragment.newInstance()
        mList.add(mFragmentGcjd)
        mFragmentGcrl = GcrlFragment.newInstance()
        mList.add(mFragmentGcrl)
        mFragmentSgtz = SgtzFragment.newInstance()
        mList.add(mFragmentSgtz)
        mFragmentZxhf = ZxhfFragment.newInstance()
        mList.add(mFragmentZxhf)
        // A limit equal to the page count keeps all four fragments alive. Switching tabs then
        // never rebuilds them.
        viewpager.setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.setAdapter(mAdapter)
        tab_layout.setupWithViewPager(viewpager)

        // The titles and imgReources lists are read by the same index as mList, so all three must
        // keep the same order and length.
        for (i in 0 until mList.size) {
            val tab = tab_layout.getTabAt(i)
            // A missing tab stops the loop, and later tabs keep their default view.
            if (tab == null) {
                return
            }
            val view = LayoutInflater.from(mContext).inflate(
                R.layout.item_tab_photo_text_vertical, null)
            tab.customView = view
            val img = view.findViewById<ImageView>(R.id.tab_img)
            img.setImageResource(imgReources[i])
            val text = view.findViewById<TypeFaceTextView>(R.id.tab_text)
            text.text = titles[i]
            // Only the first tab starts selected, to match the pager's initial page 0.
            view.setSelected(i == 0)
        }

        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab) {
                // The tab click scrolls the pager. The pager listener below then updates every
                // tab's selected state.
                viewpager.setCurrentItem(tab.position, true)
            }
        })
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // 同步标签的选中状态
                for (i in 0 until mList.size) {
                    // The tabs use custom views, so their selected state is set here by hand.
                    // Exactly one view, the current page's, ends up selected.
                    tab_layout.getTabAt(i)?.customView?.isSelected = i == position
                }
            }
        })
    }

    //初始化数据
    private fun initData(){
        showLoading()
        requestData()
    }

    /**
     * 重试
     */
    override fun retry() {
        super.retry()
        // Retrying reloads through the same path as the first load, after the base class has
        // handled its part.
        requestData()
    }

    private fun initViewData(data: BaseDataBean) {
    }


    private fun requestData(){
        showContentView()
    }



    //-----------------------------------recyclerview---------------------------------------------
    /**
     * 信息列表
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        recyclerView.setNestedScrollingEnabled(false) //屏蔽滑动
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(
            R.layout.item_anli_info,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val data = list[position]
                    holder.itemView.run {
                        title_text_info.text =  "楼盘："
                        content_text_info.text =
                            "龙湖紫宸"
                    }
                }
            }
        }
        // Two columns, so the four items below fill two rows.
        val gridLayoutManager = GridLayoutManager(baseActivity, 2)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration stops the cross-fade when an item is rebound.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
    //-----------------------------------recyclerview---------------------------------------------

    //-------------------------------------viewpager--------------------------------------------
    /**
     * 顶部轮播图
     */
    private fun initViewTop(
        mContext: BaseActivity,
        mListBanner: ArrayList<BaseDataBean>
    ): ViewPageSlideUtil {
        val width = App.displayW
        // Keeps a 3:2 banner. For example, a 1080 px wide screen gives a height of 720.
        val height = (width / 1.5f).toInt()
        viewSetLayoutParamsWh(viewpager_layout_main_top, width, height)
        // 首尾各补一项，实现循环轮播
        if (mListBanner.size > 1) {
            // Insertion at 0 runs first, so index 1 below is the original first item. With four
            // items [A,B,C,D] this gives [D,A,B,C,D,A], six pages, so swiping past either end can
            // land on a matching page.
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }
        val viewPageSlideUtil = ViewPageSlideUtil(
            mContext,
            viewpager_main_top,
            mListBanner,
            object : ViewPageSlideUtil.AddViewListener {
                override fun onAddView(view: View, p: BaseDataBean) {
                    val imageView = view.findViewById<View>(R.id.img)
                    viewSetLayoutParamsWh(
                        imageView,
                        width,
                        height
                    )

                    view.setOnClickListener {
                        //获取点击图片位置，获取列表内相应数据
                    }
                }
            },
            point_layout_main_top
        )
        viewpager_main_top.adapter = viewPageSlideUtil.SlideViewPagerAdapter()
        viewPageSlideUtil.setPoint()
        // Kept so onResume, onPause and onDestroy can reach it. It is set during onCreate, so it
        // is in place before the first onResume.
        this.viewPageSlideUtil = viewPageSlideUtil
        return viewPageSlideUtil
    }
    //-------------------------------------viewpager--------------------------------------------

    private fun removeAllCallback() {
        if (null != viewPageSlideUtil) {
            viewPageSlideUtil!!.removeAllCallback()
        }
    }

    private fun removeRunnable() {
        if (null != viewPageSlideUtil) {
            viewPageSlideUtil!!.removeRunnable()
        }
    }

    private fun removeAndPostRunnable() {
        if (null != viewPageSlideUtil) {
            viewPageSlideUtil!!.removeAndPostRunnable()
        }
    }

}
