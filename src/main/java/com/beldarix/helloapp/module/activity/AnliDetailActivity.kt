/*
 * Shows a detail screen with a title, two stacked fragments, a two-column grid of info rows, a
 * looping image banner with dot indicators, and a title line led by an inline image. initView
 * wires everything once, then initData switches straight from loading to content. The banner pads
 * its own list with wrap-around copies, and clicks map pager positions back to real indexes for an
 * image preview. The lifecycle callbacks start and stop the banner's runnable through
 * viewPageSlideUtil, which stays null until initView builds it.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.expandtextview.ClickableImageSpan
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.AnliDetailFragment
import com.beldarix.helloapp.module.fragment.GoodsDetailFragment
import com.lzy.ninegrid.ImageInfo

import kotlinx.android.synthetic.main.activity_anli_detail.*
import kotlinx.android.synthetic.main.item_anli_info.view.*

class AnliDetailActivity : AppBaseActivity() {


    override fun getLayoutId()= R.layout.activity_anli_detail
    override fun getEmptyLayout() = findViewById<LinearLayout>(R.id.root_layout) as View



    // initView runs here, after super.onCreate, because its view lookups need the content view to
    // exist by then.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

    }

    // Posts the banner runnable again after any earlier one is removed, so returning from onPause
    // does not leave two pending at once.
    override fun onResume() {
        super.onResume()
        removeAndPostRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeAllCallback()
    }

    // Removes the pending banner runnable while the screen is paused; onResume posts it again.
    override fun onPause() {
        super.onPause()
        removeRunnable()
    }

    override fun onStop() {
        super.onStop()
    }

    private var mAdapter: BaseRecyclerAdapter<BaseDataBean>?=null

    override fun initView() {
        biaoti_text.text = "案例详情"
        // commitNowAllowingStateLoss runs each transaction at once, so the first fragment is
        // attached before the second is added to the same container.
        var mFragment= AnliDetailFragment.newInstance(0)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_layout,mFragment,GoodsDetailFragment::class.java.name)
            .commitNowAllowingStateLoss()
        var mFragment2= AnliDetailFragment.newInstance(1)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_layout,mFragment2,GoodsDetailFragment::class.java.name)
            .commitNowAllowingStateLoss()


        // Fills the grid with four empty beans, because (0..3) includes both ends. The cells
        // ignore the bean contents.
        mList.clear()
        (0..3).forEach {
            var bean=BaseDataBean()
           mList.add(bean)
        }
        mAdapter = initMainRecyclerAdapter(mContext,findViewById<RecyclerView>(R.id.recycler_view_info), mList)


        // Four placeholder banner beans; initViewTop pads this same list to six.
        mListBanner.clear()
        (0..3).forEach {
            var bean=BaseDataBean()
           mListBanner.add(bean)
        }
        initViewTop(mContext, mListBanner)



        val bitmapDrawable = resources.getDrawable(R.drawable.anli_wangong)
        // An ImageSpan draws its drawable at the bounds it is given, so the bounds are set to the
        // intrinsic size before the span is built.
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.intrinsicWidth, bitmapDrawable.intrinsicHeight)
        var nameSpan= SpannableString(" "+resources.getString(R.string.empty_text)+"龙湖紫宸123㎡宽敞4房温馨到家龙湖紫宸123㎡宽敞4房温馨到家")

        // The span covers only index 0, the leading space, so the image takes that character's
        // place in front of the text.
        nameSpan.setSpan(ClickableImageSpan(bitmapDrawable), 0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        name_text_detail
            .setText(nameSpan)

        //收藏
        shoucang_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {

                // Only flips the selected state; nothing else is stored or sent.
                shoucang_text.isSelected = !shoucang_text.isSelected
            }
        })


        //分享
        fenxiang_text.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                // The share click does nothing beyond the fast-click guard.
                if (isFastClick()) return
            }

        })

        confirm_text.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                if (isFastClick()) return
                SgxcDetailActivity.newInstance(mContext)
            }

        })



        initData()
    }

    // showLoading is shown first, but requestData calls showContentView at once, so the loading
    // state is replaced straight away.
    private fun initData() {
        showLoading()
        requestData()

    }

    // Retry reuses requestData, which only switches to the content view.
    override fun retry() {
        super.retry()
        requestData()
    }


    private fun initViewData(info: BaseDataBean) {
    }

    private fun requestData() {
        showContentView()
    }


    private val mList= ArrayList<BaseDataBean>()
    // Builds the grid adapter over the given list. Each cell writes the same fixed label and value
    // and never reads its bean. Nested scrolling is turned off on the RecyclerView.
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        recyclerView.isNestedScrollingEnabled = false
        var mAdapter = object :
            BaseRecyclerAdapter<BaseDataBean>(
                R.layout.item_anli_info,
                list
            ) {
            override fun getViewHolder(view: View):RecyclerView.ViewHolder{
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    var bean = list[position]
                    with(holder.itemView){
                        title_text_info.text = "楼盘："
                        content_text_info.text = "龙湖紫宸"
                    }



                }
            }
        }
        var manager=GridLayoutManager(baseActivity,2)
        manager.orientation = GridLayoutManager.VERTICAL
        // With a change duration of 0, item change animations finish at once.
        recyclerView.itemAnimator.changeDuration=0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter
    }




    private var viewPageSlideUtil: ViewPageSlideUtil?=null
    private val mListBanner = ArrayList<BaseDataBean>()
    private var pageNum = 1
    private var isLastPage = true
    private fun initViewTop(mContext: BaseActivity, mListBanner: ArrayList<BaseDataBean>): ViewPageSlideUtil {


        // Sizes the banner container to the screen width and two thirds of that height, for
        // example 1080 wide by 720 high.
        with(findViewById<FrameLayout>(R.id.viewpager_layout_main_top)){
            viewSetLayoutParamsWh(
                App.displayW,
                (App.displayW/1.5f).toInt()
            )
        }


        // 首尾各补一项，用于循环滑动
        if (mListBanner.size > 1) {
            // Worked example: [A,B,C,D] becomes [D,A,B,C,D] and then [D,A,B,C,D,A], since index 1
            // now holds A. The passed list is changed in place, so calling this again would pad it
            // again. A list of one item is left alone.
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }


        var width=App.displayW
        var height=(App.displayW/1.5f).toInt()
        // ViewPageSlideUtil calls addView for each pager position and builds the dots through the
        // point callbacks. The same width and height are used for every image.
        viewPageSlideUtil = ViewPageSlideUtil(mContext, findViewById<ViewPager>(R.id.viewpager_main_top), mListBanner = mListBanner, addViewListener = object : ViewPageSlideUtil.AddViewListener {
            override fun addView(position: Int): View {
                var itemView = LayoutInflater.from(mContext).inflate(R.layout.item_banner_shop, null)
                var bean = mListBanner[position]

                with(itemView.findViewById<ImageView>(R.id.image_banner)) {
                    setImageURLRound(
                        "http://images.example/imageFamily/shipin_1.png"
                        , 0, true, width, height
                    )
                }
                itemView.findViewById<ImageView>(R.id.image_banner).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        if (mContext.isFastClick()) return

                        // Builds the preview list from the real items only, skipping the padding
                        // copies at both ends. For six entries it keeps indexes 1 to 4, giving
                        // four ImageInfo objects. Every entry takes the clicked view's size and
                        // window position, with y moved up by the status bar height.
                        val imageInfo = arrayListOf<ImageInfo>()
                        mListBanner.forEachIndexed { index, banner ->
                            if (mListBanner.size <= 1 || (index != 0 && index != mListBanner.size - 1)) {
                                imageInfo.add(ImageInfo().apply {
                                    bigImageUrl = "http://images.example/imageFamily/shipin_1.png"
                                    thumbnailUrl = "http://images.example/imageFamily/shipin_1.png"
                                    imageViewWidth = itemView.findViewById<ImageView>(R.id.image_banner).width
                                    imageViewHeight = itemView.findViewById<ImageView>(R.id.image_banner).height
                                    var points = IntArray(2)
                                    itemView.findViewById<ImageView>(R.id.image_banner).getLocationInWindow(points)
                                    imageViewX = points[0]
                                    imageViewY = points[1] - AppUtil.getStatusBar(mContext)
                                })
                            }
                        }
                        LogUtil.show("=====点击position:" + position + "=====实际position:" + if (position == 0) imageInfo.size - 1 else if (position == mListBanner.size - 1) 0 else position - 1, "position")
                        var intent = Intent(mContext, MyImagePreviewActivity::class.java)
                        var mBundle = Bundle()
                        mBundle.putSerializable("IMAGE_INFO", imageInfo)
                        // Maps the pager position to a preview index. Position 0, the copy of the
                        // last item, gives imageInfo.size-1, which is 3. The last position, the
                        // copy of the first item, gives 0. Any other position gives position-1, so
                        // position 2 gives 1.
                        mBundle.putInt("CURRENT_ITEM",if (position==0) imageInfo.size-1 else if (position==mListBanner.size-1) 0 else position-1)
                        intent.putExtras(mBundle)
                        mContext.startActivity(intent)
                        // Passing 0 for both animations turns off the default window transition,
                        // so the preview opens without one.
                        mContext.overridePendingTransition(0,0)
                    }

                })
                return itemView
            }

            // Each dot is 6dp square with a 4dp left margin. It starts selected only when its
            // index equals lastPosition, and the selector background draws the selected look.
            override fun initPointParams(index:Int,lastPosition:Int): ImageView? {
                var pointImage = ImageView(mContext)
                pointImage.setBackgroundResource(R.drawable.shape_point_selector_line)
                var params = LinearLayout.LayoutParams(
                    StringUtil.dp2px(6f),
                    StringUtil.dp2px(6f)
                )
                pointImage.isSelected = index == lastPosition
                params.leftMargin = StringUtil.dp2px(4f)
                pointImage.layoutParams = params
                return pointImage
            }

            // Returns the same 6dp size whether or not the dot is selected, so selection changes
            // only the selector state and not the size.
            override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {
                params.width = StringUtil.dp2px(6f)
                params.height = StringUtil.dp2px(6f)
                return params
            }
        }, lLayout_point = findViewById<LinearLayout>(R.id.point_layout_main_top))
        with(findViewById<ViewPager>(R.id.viewpager_main_top)){
            // The pager adapter is the util's inner class, so it reads the same padded
            // mListBanner; setPoint then builds the dots.
            adapter = viewPageSlideUtil!!.SlideViewPagerAdapter()
        }
        viewPageSlideUtil!!.setPoint()
        return viewPageSlideUtil!!
    }




    // All three helpers check viewPageSlideUtil for null, since it is only assigned inside
    // initViewTop.
    private fun removeAllCallback(){
        if (viewPageSlideUtil != null) {
            viewPageSlideUtil!!.removeAllCallback()
        }
    }
    private fun removeRunnable(){
        if (viewPageSlideUtil != null) {
            viewPageSlideUtil!!.removeRunnable()
        }
    }
    private fun removeAndPostRunnable(){
        if (viewPageSlideUtil != null) {
            viewPageSlideUtil!!.removeAndPostRunnable()
        }
    }

    companion object {
        /**
         * No new-task flag is added, so the Context passed in needs to be an Activity to start
         * this screen.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext,AnliDetailActivity::class.java))
        }
    }

}
