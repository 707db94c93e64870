/*
 * Shows full-screen video in a ViewPager, and initViewpager fills it with a single MainFragment.
 * Callers start it through one of two newInstance overloads: a video list with position and paging
 * data, or one video with its id. Each overload posts the heavy data as a sticky VodEvent on
 * EventBus and sends only primitive values as Intent extras. onCreate reads whichever set of
 * extras is present, and initView then sets up the transparent status bar, the back-button offset
 * and the select button before passing every value to MainFragment.newInstance. On destroy, every
 * Jzvd player is released.
 */
package com.beldarix.helloapp.module.chat

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.activity.VodTuiguangActivity
import com.beldarix.helloapp.module.fragment.MainFragment
import com.beldarix.helloapp.module.fragment.UserInfoFragment
import com.beldarix.helloapp.widget.CustomMedia.Jzvd

import org.greenrobot.eventbus.EventBus

class VideoPlayFragmentActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View = findViewById<ViewPager>(R.id.viewpager)

    companion object {
        fun newInstance(mContext: Context, listInfo: ArrayList<DataInfoBean>, positionInfo: Int, pageNum: Int,
                        isLastPage: Boolean, eventType: String, categoryId: Int, userId: Int, isLocalVod: Boolean,
                        isSelectVod: Boolean = false, isShenheVod: Boolean = false) {
            val vodEvent = VodEvent()
            // Copies the caller's items into the event's own list, so the caller can clear its
            // list afterwards without emptying the event's.
            vodEvent.listInfo.addAll(listInfo)
            // Sticky posting keeps this event in EventBus, so a subscriber that registers after
            // the activity starts still receives it; a newer VodEvent replaces it.
            EventBus.getDefault().postSticky(vodEvent)
            mContext.startActivity(Intent(mContext, VideoPlayFragmentActivity::class.java)
                    .putExtra("positionInfo", positionInfo)
                    .putExtra("pageNum", pageNum)
                    .putExtra("isLastPage", isLastPage)
                    .putExtra("eventType", eventType)
                    .putExtra("categoryId", categoryId)
                    .putExtra("userId", userId)
                    .putExtra("isLocalVod", isLocalVod)
                    .putExtra("isSelectVod", isSelectVod)
                    .putExtra("isShenheVod", isShenheVod))
        }


        // This overload fills only info and leaves listInfo empty. It sends no positionInfo extra,
        // so onCreate takes only the vodId branch and positionInfo, pageNum and the other paging
        // fields keep their defaults.
        fun newInstance(mContext: Context, info: DataInfoBean, vodId: Int, isLocalVod: Boolean, isSelectVod: Boolean = false, isShenheVod: Boolean = false) {
            val vodEvent = VodEvent()
            vodEvent.info = info
            EventBus.getDefault().postSticky(vodEvent)

            mContext.startActivity(Intent(mContext, VideoPlayFragmentActivity::class.java).putExtra("vodId", vodId)
                    .putExtra("isLocalVod", isLocalVod)
                    .putExtra("isSelectVod", isSelectVod)
                    .putExtra("isShenheVod", isShenheVod)
            )
        }
    }


    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: MainFragment
    private var mFragmentUser: UserInfoFragment?=null
    private val mList = ArrayList<BaseFragment>()
    override fun getLayoutId(): Int = R.layout.activity_fragment_video_play

    private var vodId: Int = 0
    private var isLocalVod: Boolean = false
    private var isSelectVod: Boolean = false
    private var isShenheVod: Boolean = false

    private var positionInfo = 0
    private var categoryId = 0
    private var userId = 0
    private var pageNum = 1
    private var isLastPage = true
    private var eventType =""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The field values serve as defaults, so a missing boolean extra leaves the field false.
        if (intent.hasExtra("vodId")) {
            vodId = intent.getIntExtra("vodId", 0)
            isLocalVod = intent.getBooleanExtra("isLocalVod", isLocalVod)
            isSelectVod = intent.getBooleanExtra("isSelectVod", isSelectVod)
            isShenheVod = intent.getBooleanExtra("isShenheVod", isShenheVod)
        }

        // The list overload never sends vodId, so on this path vodId stays 0 when it reaches
        // MainFragment.
        if (intent.hasExtra("positionInfo")) {
            isSelectVod = intent.getBooleanExtra("isSelectVod", isSelectVod)
            isLocalVod = intent.getBooleanExtra("isLocalVod", isLocalVod)
            isShenheVod = intent.getBooleanExtra("isShenheVod", isShenheVod)
            positionInfo = intent.getIntExtra("positionInfo", 0)
            categoryId = intent.getIntExtra("categoryId", 0)
            userId = intent.getIntExtra("userId", 0)
            pageNum = intent.getIntExtra("pageNum", 1)
            eventType = intent.getStringExtra("eventType")
            isLastPage = intent.getBooleanExtra("isLastPage", true)
        }
        initView()
    }

    override fun initView() {
        val   mImmersionBar =immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar();
        mImmersionBar.init();
        var statusBarHeight = 0
        // The offset is applied only from KitKat on; below that it stays 0 and the back button
        // keeps its layout position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = AppUtil.getStatusBar(mContext)
        }

        // The status bar is transparent and not fitted, so the content draws under it; pushing the
        // back button down by the bar's height keeps it tappable.
        viewSetLayoutParamsMarginFrame(findViewById<FrameLayout>(R.id.back_img_layout), 0, statusBarHeight, 0, 0)

        findViewById<TypeFaceTextView>(R.id.paishe_text).visibility = View.GONE
        findViewById<TypeFaceTextView>(R.id.paishe_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isFastClick()) return
            }
        })

        // The select button appears only when the screen was opened for choosing a video; tapping
        // it posts the currently shown video in a SelectVodEvent and closes this screen.
        findViewById<TypeFaceTextView>(R.id.select_text).visibility = if (isSelectVod) View.VISIBLE else View.GONE
        findViewById<TypeFaceTextView>(R.id.select_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isFastClick()) return
                val vod = mFragment.getCurrentVod()
                val eventSelectVod = VodTuiguangActivity.SelectVodEvent()
                eventSelectVod.info = vod
                EventBusUtil.post(eventSelectVod)
                finish()
            }
        })

        initData()
    }

    private fun initData() {
        initViewpager()
    }

    fun gotoMainPager(){
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0, true)
    }

    override fun onBackPressed() {
        var viewpager =findViewById<ViewPager>(R.id.viewpager)
        // While page 1 is showing, back scrolls to page 0 with animation instead of leaving the
        // activity.
        if (viewpager.getCurrentItem() == 1) {
            gotoMainPager()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The call is dropped for local videos, when fewer than two pages exist, or when the second
     * page is not a UserInfoFragment.
     */
    fun setObjectIdAndEventType(objectId: Int, eventType: String){
        if(!isLocalVod){
            if (mList.size < 2) return
            val fra = mList[1]
            if (fra is UserInfoFragment) {
                    fra.setObjectIdAndEventType(objectId,eventType)
            }
        }
    }

    private fun initViewpager() {
        // Clearing first ensures the list holds only the fragments created by this call.
        mList.clear()
        // 主页
        mFragment =
                MainFragment.newInstance(1, true, positionInfo, pageNum, isLastPage, eventType, categoryId, userId, vodId, isLocalVod, isSelectVod, isShenheVod)
        mList.add(mFragment)

        // Making the offscreen limit equal to the page count keeps every page's fragment alive
        // while paging.
        findViewById<ViewPager>(R.id.viewpager).setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun releaseVideo(){
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseVideo()
    }


    /**
     * listInfo is filled by the list overload and info by the single-video overload; the other one
     * stays empty or null.
     */
    class VodEvent {
        val listInfo = ArrayList<DataInfoBean>()
        var info: DataInfoBean? = null
    }
}
