/*
 * Hosts a two-page cart screen whose pages are WaimaiCarListFragment instances created with index
 * 0 (shop) and 1 (decorate). onCreate reads the starting page from the "position" extra, then
 * initView builds the pager, the tabs and their custom views. The header's right-hand text acts on
 * whichever fragment is current: a tap passes the text view to that fragment's changeTextStatus,
 * and a page change replaces the text with that fragment's returnSubTitle. The adapter, the tap
 * handler and the page listener all index mList by pager position, so its order must match titles
 * and imgResources.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.WaimaiCarListFragment
import kotlinx.android.synthetic.main.activity_tab_viewpager.*

class CarListActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_tab_viewpager
    }
    override fun getEmptyLayout(): View {
        return root_layout
    }
    private var position = 0
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mDecorateOrderFragment: WaimaiCarListFragment
    private lateinit var mShopOrderFragment:     WaimaiCarListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to 0, the shop page; the value is not range-checked before
        // setCurrentItem.
        position = intent.getIntExtra("position", 0)
        initView()
    }

    override fun initView() {
        view_line_title_line.visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initData() {
    }

    // Lets code outside this activity show or hide the header action text.
    fun setBianjiVisibility(visibility: Int) {
        fabiao_text.visibility = visibility
    }


    private val mList = ArrayList<WaimaiCarListFragment>()

    @SuppressLint("InflateParams")
    private fun initViewpager() {
        // Clearing first keeps the list at two fragments if this method runs again.
        mList.clear()

        val titles = ArrayList<String>()
        val imgResources = ArrayList<Int>()
        titles.add("商品")
        titles.add("装修")
        imgResources.add(R.drawable.order_shop_selector)
        imgResources.add(R.drawable.order_decorate_selector)
        biaoti_text.text = "购物车"
        fabiao_text.text = "管理"
        fabiao_text.setTextColor(resources.getColor(R.color.white))
        fabiao_text.setOnClickListener {
            mList[viewpager.currentItem].changeTextStatus(fabiao_text)
        }
        mShopOrderFragment = WaimaiCarListFragment.newInstance(0)
        mList.add(mShopOrderFragment)
        mDecorateOrderFragment = WaimaiCarListFragment.newInstance(1)
        mList.add(mDecorateOrderFragment)
        // With a limit equal to the page count, the page not on screen is kept alive instead of
        // being rebuilt on each switch.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        // This must run before the loop below, which reads currentItem to mark the selected custom
        // tab.
        viewpager.setCurrentItem(position, false)
        tab_layout.setupWithViewPager(viewpager)

        for (i in 0 until mList.size) {
            // A missing tab returns from the whole method, skipping the remaining custom views and
            // both listeners.
            val tab = tab_layout.getTabAt(i) ?: return
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_photo_text_hor, null)
            tab.customView = view
            val image = view.findViewById<ImageView>(R.id.tab_img)
            image.setImageResource(imgResources[i])
            val text = view.findViewById<TypeFaceTextView>(R.id.tab_text)
            text.text = titles[i]
            // Only the starting tab begins selected, e.g. position 1 marks the decorate tab.
            view.isSelected = i == viewpager.currentItem
        }
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab) {
                viewpager.setCurrentItem(tab.position, true)
            }
        })
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // This parameter shadows the field of the same name, so the field keeps the launch
            // value.
            override fun onPageSelected(position: Int) {
                fabiao_text.text = mList[position].returnSubTitle()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Omitting position opens the shop page, index 0.
         */
        fun newInstance(mContext: Context, position: Int = 0) {
            mContext.startActivity(Intent(mContext, CarListActivity::class.java)
                    .putExtra("position", position))
        }
    }
}
