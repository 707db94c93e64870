/*
 * Shows the detail page of a topic or, when a non-zero tag id is passed, of a tag, with a header
 * card and one pager page of videos filtered by that id. Callers go through newInstance, which may
 * hand over an already loaded TopicListInfoBean as a sticky TopicEvent. eventInfo stores that bean
 * so the header can be drawn before any network reply, and requestData then fetches fresh detail
 * and redraws it through initViewData. Tapping a participate control stores the selected tag or
 * topic id and name in shared preferences, and onResume clears those keys again.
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
import cn.beldarix.baseframe.bean.TopicListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getFirstPublish
import cn.beldarix.baseframe.util.setFirstPublish
import cn.beldarix.baseframe.util.setImageURLGs
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.setSelectTagId
import cn.beldarix.baseframe.util.setSelectTagName
import cn.beldarix.baseframe.util.setSelectTopicId
import cn.beldarix.baseframe.util.setSelectTopicName
import cn.beldarix.baseframe.util.sharedPreferences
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
 * @Description:        话题详情
 */
class TopicDetailActivity : AppBaseActivity() {

    /**
     * A non-zero value switches the whole screen into tag mode: the icon, the titles, the
     * preference keys and the detail request all branch on tagId != 0.
     */
    private var tagId = 0//标签id

    private var topicId = 0//话题id

    private var topicInfoBean: TopicListInfoBean? = null
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: VodListMineFragment
    private var mList: ArrayList<VodListMineFragment> = ArrayList()
    private var pageNum = 1
    private var isLastPage = true

    companion object {
        /**
         * The bean travels as a sticky event rather than as an extra, and only the two ids go into
         * the Intent; tagId defaults to 0, so a call without it opens topic mode.
         */
        fun newInstance(mContext: Context, topicId: Int, topicInfoBean: TopicListInfoBean? = null, tagId: Int = 0) {
            if (topicInfoBean != null) {
                val event = TopicEvent()
                event.topicInfoBean = topicInfoBean
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(Intent(mContext, TopicDetailActivity::class.java)
                    .putExtra("tagId", tagId)
                    .putExtra("topicId", topicId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_topic_detail
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The current field values serve as defaults, so a missing extra leaves the id at 0.
        topicId = intent.getIntExtra("topicId", topicId)
        tagId = intent.getIntExtra("tagId", tagId)
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The status bar is made transparent above, so on KitKat and later the header is moved
        // down by the status bar height to sit below it; older versions get no offset.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        findViewById<RelativeLayout>(R.id.header_layout).viewSetLayoutParamsMarginLinear(
                0, statusHeight, 0, 0)
        val nameText = findViewById<TypeFaceTextView>(R.id.name_text)
        nameText.setCompoundDrawablesWithIntrinsicBounds(if (tagId != 0) R.drawable.fb_bq else R.drawable.fb_ht, 0, 0, 0)


        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = if (tagId != 0) "标签详情" else "话题详情"
        findViewById<TypeFaceTextView>(R.id.canyu_text).text = if (tagId != 0) "参与标签" else "参与话题"
        findViewById<TypeFaceTextView>(R.id.canyun_tip_text).text = if (tagId != 0) "参与标签" else "参与话题"
        // The header is drawn here only if eventInfo has already stored a bean; otherwise it waits
        // for requestData.
        topicInfoBean?.let { initViewData(it) }
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        mList.clear()
        // The pager holds a single list fragment filtered by topicId and tagId, so the offscreen
        // limit below works out to 1.
        mFragment = VodListMineFragment.newInstance(0, 0, 0, true, 0, topicId, tagId)
        mList.add(mFragment)
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Called both with the sticky bean and with each successful response. It overwrites
     * topicInfoBean so canyuTopic uses the latest data, and it sets the click listeners again,
     * replacing any earlier ones.
     */
    private fun initViewData(info: TopicListInfoBean) {
        topicInfoBean = info
        showContentView()
        findViewById<ImageView>(R.id.photo_img_bg).setImageURLGs(info.videoSeal)
        // The thumbnail is a 90dp square with a 6dp corner radius, both converted to pixels.
        val size = StringUtil.dp2px(90f)
        findViewById<ImageView>(R.id.music_img).setImageURLRound(info.videoSeal, StringUtil.dp2px(6f), true, size, size, R.drawable.default_placeholder_gray)
        findViewById<TypeFaceTextView>(R.id.name_text).text = info.name
        findViewById<TypeFaceTextView>(R.id.vod_num_text).text = getString(R.string.vod_num_format_topic, info.videoNum)
        findViewById<TypeFaceTextView>(R.id.canyu_text).setOnClickListener{ canyuTopic() }
        findViewById<FrameLayout>(R.id.vod_publish_layout).setOnClickListener{ canyuTopic() }

    }

    override fun onResume() {
        super.onResume()
        // Clears the selection that canyuTopic writes, using only the keys of the current mode: in
        // tag mode the tag id becomes 0 and the tag name an empty string, and the topic keys are
        // left untouched.
        if (tagId!=0){
            setSelectTagId(sharedPreferences(this), 0)
            setSelectTagName(sharedPreferences(this), "")
        } else {
            setSelectTopicId(sharedPreferences(this), 0)
            setSelectTopicName(sharedPreferences(this), "")
        }
    }
    /**
     * Rapid repeated taps are ignored. While getFirstPublish returns true, the preference writes
     * wait behind a notice dialog and happen only on confirm, which also calls setFirstPublish so
     * that later taps take the direct branch. Nothing is stored while topicInfoBean is still null.
     */
    private fun canyuTopic(){
        if (!isFastClick()) {
            if (getFirstPublish(sharedPreferences(mContext))) {
                val dialog = AppTipDialogFragment.newInstance("温馨提示\n绿色平台，禁止宣传违反法律，不良的作品，如涉政，淫秽等",
                        true, true, "我知道了", "取消", R.color.main_color, R.color.black, true)
                dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        setFirstPublish(sharedPreferences(mContext))
                        StringUtil.initVideoParams(mContext)
                        if (topicInfoBean != null) {
                            if (tagId != 0){
                                setSelectTagId(sharedPreferences(this@TopicDetailActivity), topicInfoBean!!.id!!)
                                setSelectTagName(sharedPreferences(this@TopicDetailActivity), topicInfoBean!!.name ?: "")
                            } else {
                                setSelectTopicId(sharedPreferences(this@TopicDetailActivity), topicInfoBean!!.id!!)
                                setSelectTopicName(sharedPreferences(this@TopicDetailActivity), topicInfoBean!!.name ?: "")
                            }
                        }
                    }
                }
                dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                StringUtil.initVideoParams(mContext)
                if (topicInfoBean != null) {
                    if (tagId != 0){
                        setSelectTagId(sharedPreferences(this), topicInfoBean!!.id!!)
                        setSelectTagName(sharedPreferences(this), topicInfoBean!!.name ?: "")
                    } else {
                        setSelectTopicId(sharedPreferences(this), topicInfoBean!!.id!!)
                        setSelectTopicName(sharedPreferences(this), topicInfoBean!!.name ?: "")
                    }
                }
            }
        }
    }

    override fun startVideoRecord() {
        startActivity(Intent(mContext, TCVideoRecordActivity::class.java))
    }

    override fun onStart() {
        super.onStart()
        // Drops every pending sticky event, so a TopicEvent posted for this screen is not left
        // behind for a later launch.
        EventBusUtil.removeAllSticky()
    }

    /**
     * Receives the bean posted by newInstance on the main thread. It only stores the bean; drawing
     * happens in initView or initViewData.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TopicEvent) {
        topicInfoBean = event.topicInfoBean

    }

    class TopicEvent {
        var topicInfoBean: TopicListInfoBean? = null
    }

    /**
     * The loading state is shown only when no header data exists yet, so a bean passed in by the
     * caller stays visible while the request refreshes it.
     */
    private fun initData() {
        if (topicInfoBean == null) {
            showLoading()
        }
        requestData()
    }

    /**
     * Uses the same rule as initData, so a retry after an error does not hide header data that is
     * already shown.
     */
    override fun retry() {
        if (topicInfoBean == null) {
            showLoading()
        }
        requestData()
    }

    private fun requestData() {
        // Nothing is requested unless isLoginOnly returns true. The subscription is added to the
        // container returned by addSub(), and results are observed on the main thread because the
        // handlers update views.
        if (mContext.isLoginOnly()) {
            // Tag mode calls tagDetail with tagId, and topic mode calls topicDetail with topicId;
            // both replies are handled the same way.
            if (tagId != 0) {
                mContext.addSub().add(HttpClient.create().tagDetail((tagId)).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<TopicListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<TopicListInfoBean>) {
                        showContentView()
                        // A reply with null data only switches to the content view and leaves the
                        // header as it was.
                        if (t.data != null) {
                            initViewData(t.data!!)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))
            } else {
                mContext.addSub().add(HttpClient.create().topicDetail((topicId)).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<TopicListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<TopicListInfoBean>) {
                        showContentView()
                        if (t.data != null) {
                            initViewData(t.data!!)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))
            }
        }
    }
}
