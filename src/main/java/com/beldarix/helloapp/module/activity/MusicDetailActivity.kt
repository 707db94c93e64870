/*
 * Shows one music track, chosen by the integer "musicId" extra, with a header and a one-page
 * ViewPager holding a VodListMineFragment built for that track. Callers open it through
 * newInstance, which can pass an already loaded MusicListInfoBean as a sticky MusicEvent so the
 * header can be drawn at once. eventInfo stores that bean, initView draws it if it is present, and
 * requestData then fetches fresh details and redraws the header through initViewData. The loading
 * view appears only when no bean was handed over. The publish button prepares video parameters,
 * and it shows a tip dialog first while the first-publish flag is set.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.MusicListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getFirstPublish
import cn.beldarix.baseframe.util.setFirstPublish
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setImageURLGs
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.fragment.VodListMineFragment
import com.beldarix.helloapp.tc.videorecord.TCVideoRecordActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 描述：配乐详情页
 */

class MusicDetailActivity : AppBaseActivity() {

    /**
     * Starts at 0 and is replaced in onCreate by the "musicId" extra, so it stays 0 when the extra
     * is missing.
     */
    private var musicId = 0

    /**
     * Filled either by a sticky MusicEvent or by initViewData after a response. When it is
     * non-null, initData and retry skip showLoading because the header already has content.
     */
    private var musicInfoBean: MusicListInfoBean? = null

    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: VodListMineFragment
    private val mList = arrayListOf<VodListMineFragment>()

    //页码
    private var pageNum = 1
    //是否是最后一页
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_music_detail
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be read before initView, because initView builds the fragment and the request from
        // this ID.
        musicId = intent.getIntExtra("musicId", musicId)
        initView()
    }

    override fun initView() {
        immersionBar
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .init()

        // The header's top margin equals the status bar height so the header sits below the
        // transparent status bar. Below KitKat the margin stays 0.
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        viewSetLayoutParamsMarginLinear(findViewById<RelativeLayout>(R.id.header_layout), 0, statusHeight, 0, 0)
        var textView = findViewById<TypeFaceTextView>(R.id.biaoti_text)
        textView.text = "音乐详情"

        // This is true only if the sticky MusicEvent was delivered before this point. Otherwise
        // the header is filled later, when requestData receives its response.
        if (musicInfoBean != null) {
            initViewData(musicInfoBean!!)
        }

        initData()
        initViewpager()
    }

    override fun onStart() {
        super.onStart()
        // Removes every sticky event, not only MusicEvent, so a bean posted for this screen is not
        // replayed later. It runs after onCreate, so a bean already received stays in the field.
        EventBusUtil.removeAllSticky()
    }

    class MusicEvent {
        var musicInfoBean: MusicListInfoBean? = null
    }

    /**
     * Runs on the main thread with the bean posted by newInstance. It only stores the bean;
     * drawing it is left to initView or initViewData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: MusicEvent) {
        musicInfoBean = event.musicInfoBean
    }

    private fun initData() {
        if (musicInfoBean == null) {
            showLoading()
        }
        requestData()
    }

    /**
     * Follows the same steps as initData: show loading only when no bean is cached, then request
     * again.
     */
    override fun retry() {
        if (musicInfoBean == null) {
            showLoading()
        }
        requestData()
    }

    private fun initViewpager() {
        // Clearing the list first keeps repeated calls from piling up fragments. The list ends
        // with one entry, so offscreenPageLimit becomes 1.
        mList.clear()
        mFragment = VodListMineFragment.newInstance(0, 0, 0, true, musicId)
        mList.add(mFragment)
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = (mAdapter)
    }

    private fun initViewData(info: MusicListInfoBean) {
        // Caching the bean here makes a later retry skip the loading view.
        musicInfoBean = info
        showContentView()
        info.let {
            findViewById<ImageView>(R.id.photo_img_bg).setImageURLGs(it.seal)
            var size = StringUtil.dp2px(90f)
            findViewById<ImageView>(R.id.music_img).setImageURLRound(it.seal, StringUtil.dp2px(6f), true, size, size, R.drawable.default_placeholder_gray)
            findViewById<TypeFaceTextView>(R.id.name_text).text = it.name
            findViewById<TypeFaceTextView>(R.id.author_text).text = it.author
            findViewById<TypeFaceTextView>(R.id.vod_num_text).text = getString(R.string.vod_num_format_topic, it.videoNum)
            // Any non-zero isCollect shows the collect button as selected.
            findViewById<TypeFaceTextView>(R.id.shoucang_text).isSelected = it.isCollect != 0
            findViewById<TypeFaceTextView>(R.id.shoucang_text).setOnClickListener {
                if (!isFastClick()) {
                    requestCollect(3, musicId, findViewById<TypeFaceTextView>(R.id.shoucang_text), MusicDetailActivity.hashCode().toString())
                }
            }
            findViewById<FrameLayout>(R.id.vod_publish_layout).setOnClickListener {
                if (!isFastClick()) {

                    // While getFirstPublish returns true, a tip dialog comes first. Only the
                    // confirm callback is overridden; it sets the flag and then prepares video
                    // parameters. So if the dialog is dismissed another way, it appears again on
                    // the next tap.
                    if (sharedPreferences(mContext).getFirstPublish()) {
                        var tipDialog = AppTipDialogFragment
                            .newInstance(
                                "温馨提示\n绿色平台，禁止宣传违反法律，不良的作品，如涉政，淫秽等",
                                true, true,
                                "我知道了", "取消",
                                R.color.main_color, R.color.black, true
                            )
                        tipDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                sharedPreferences(mContext).setFirstPublish()

                                //视频参数初始化
                                StringUtil.initVideoParams(
                                    mContext, info.seal, info.name, info.author, info.id, info.duration,
                                    info.url, info.isCollect, 0.0, 0
                                )
                            }
                        })
                        tipDialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                    } else {
                        // Once the flag has been set, this path prepares the same parameters
                        // without the dialog.
                        StringUtil.initVideoParams(
                            mContext, info.seal, info.name, info.author, info.id, info.duration,
                            info.url, info.isCollect, 0.0, 0
                        )
                    }

                }
            }
        }
    }

    /**
     * Opens TCVideoRecordActivity with no extras.
     */
    override fun startVideoRecord() {
        startActivity(Intent(mContext, TCVideoRecordActivity::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 详情
     */
    private fun requestData() {
        // The request is made only when isLoginOnly returns true. The subscription is added to the
        // context's addSub container, and results are delivered on the main thread.
        if (mContext.isLoginOnly()) {
            mContext.addSub().add(
                HttpClient.create().musicDetail(musicId)
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    .subscribe(object : HttpObserver<MusicListInfoBean>(mContext, this) {
                        // If the response carries null data, the content view is still shown, but
                        // the header keeps whatever it showed before.
                        override fun next(t: BaseResponse<MusicListInfoBean>) {
                            showContentView()
                            t.data?.let {
                                initViewData(it)
                            }
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                        }
                    })
            )
        }
    }

    companion object {

        /**
         * Returns nothing and only starts the activity. The sticky event is posted before
         * startActivity so that it is already waiting when the new activity subscribes. A null
         * bean posts nothing, and the screen then relies on requestData alone.
         */
        fun newInstance(mContext: Context, musicId: Int, musicInfoBean: MusicListInfoBean? = null) {
            musicInfoBean?.let {
                EventBusUtil.postSticky(MusicEvent().apply {
                    this.musicInfoBean = musicInfoBean
                })
            }
            val intent = Intent(mContext, MusicDetailActivity::class.java)
            intent.putExtra("musicId", musicId)
            mContext.startActivity(intent)
        }
    }
}
