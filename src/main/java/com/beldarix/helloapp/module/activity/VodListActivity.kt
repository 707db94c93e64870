/*
 * Opens a single-page video list whose title and fragment arguments come from three launch extras:
 * isCollectVod, tagId and tagName. The companion newInstance packs the extras, and onCreate reads
 * them into fields before initView sets the header and builds the pager. The pager holds one
 * VodListMineFragment, so its tab strip stays hidden. With tagId 0 and isCollectVod false, the
 * header's fabiao_text is handed to the fragment.
 */
package com.beldarix.helloapp.module.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.VodListMineFragment

/**
 * 视频合集
 */
class VodListActivity : AppBaseActivity() {

    private lateinit var mFragment: VodListMineFragment
    private val mList = ArrayList<VodListMineFragment>()

    private lateinit var mAdapter: FragmentAdapter

    /**
     * The defaults here apply when an extra is missing, and tagId 0 sends every branch below to
     * the user-ID and collect/select cases.
     */
    private var isCollectVod = false
    private var tagId = 0
    private var tagName = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_tab_viewpager
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCollectVod = intent.getBooleanExtra("isCollectVod", isCollectVod)
        tagId = intent.getIntExtra("tagId", tagId)
        tagName = intent.getStringExtra("tagName")
        // The fields must be filled before initView, because the title and fragment arguments are
        // computed from them there.
        initView()
    }

    override fun initView() {
        //如果想要获得 fitsSystemWindows = true 的页面沉侵式效果 可以设置 getStatusBar 空白高度
        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // The status bar is transparent and not fitted, so the header gets a top margin equal to
        // its height. Below API 19 that margin stays 0.
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= 19) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        findViewById<RelativeLayout>(R.id.header_layout).run {
            viewSetLayoutParamsMarginLinear(this, 0, statusHeight, 0, 0)
        }
        // Only one page is ever added, so the tab strip and its divider are hidden.
        findViewById<XTabLayout>(R.id.tab_layout).run {
            visibility = View.GONE
        }
        findViewById<View>(R.id.tab_layout_view_line).run {
            visibility = View.GONE
        }
        // For example, tagId 0 with isCollectVod true gives 我的收藏, and tagId 0 alone gives 选择视频.
        // Any non-zero tagId shows tagName.
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text =
                if (tagId == 0) if (isCollectVod) "我的收藏" else "选择视频" else tagName
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "确定"
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    private fun initViewpager() {
        mList.clear()
        // With tagId 0, the second argument is the current user ID, and the third is 1 only for
        // the collect list. With tagId 12, the second is 12 and the third is 0.
        mFragment = VodListMineFragment.newInstance(
                0,
                if (tagId == 0) mContext.userID else tagId,
                if (tagId == 0) if (isCollectVod) 1 else 0 else 0,
                true,
                0,
                0,
                tagId
        )
        if (!isCollectVod && tagId == 0)
            mFragment.setConfirmText(findViewById(R.id.fabiao_text))//选择视频时，确定按钮交给 fragment 处理
        mList.add(mFragment)
        val pager = findViewById<ViewPager>(R.id.viewpager)
        pager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        pager.adapter = mAdapter
        findViewById<XTabLayout>(R.id.tab_layout).run {
            setupWithViewPager(pager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    companion object {

        fun newInstance(mContext: BaseActivity, isCollectVod: Boolean = false, tagId: Int = 0, tagName: String = "") {
            // A non-zero tagId starts the activity at once and skips the login call. With tagId 0,
            // it starts only when isNoLoginToLogin returns true.
            if (tagId != 0 || mContext.isNoLoginToLogin()) mContext.startActivity(
                    Intent(mContext, VodListActivity::class.java)
                            .putExtra("isCollectVod", isCollectVod)
                            .putExtra("tagId", tagId)
                            .putExtra("tagName", tagName)
            )
        }

    }
}
