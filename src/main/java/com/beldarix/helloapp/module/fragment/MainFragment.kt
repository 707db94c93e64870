/*
 * Shows videos as a vertically paged feed, one item per screen. A ViewPagerLayoutManager's
 * selection callback updates mCurrentPostion and starts playback of that item. The items come from
 * one of two places: a sticky VodEvent list, when isFromActivity is set, or paged vodList requests
 * whose results are handled by observer classes. Pause, resume and play all find the current
 * item's view by subtracting the first visible position from mCurrentPostion and then act on that
 * player's state. EventBus events are matched to this fragment by its adapter's hashCode string or
 * by eventType, and they patch likes, follows, comment counts and deletions in mList. A gesture
 * listener turns rapid taps into a floating heart plus a like request, and a timer unlocks
 * scrolling and single taps again after DURATION.
 */
package com.beldarix.helloapp.module.fragment

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseApplication
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.CommentEvent
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.GifCallBack
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.ScreenUtil
import cn.beldarix.baseframe.util.dpToPx
import cn.beldarix.baseframe.util.getIsGifWH
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setVipStatus
import cn.beldarix.baseframe.util.setVodShenheStatus
import cn.beldarix.baseframe.util.setVodShenheXgd
import cn.beldarix.baseframe.util.setUserYue
import cn.beldarix.baseframe.util.setTuiguangQuanx
import cn.beldarix.baseframe.util.setShopId
import cn.beldarix.baseframe.util.setShopIdStatus
import cn.beldarix.baseframe.util.setMinShopId
import cn.beldarix.baseframe.util.setMinShopIdStatus
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.layoutmanage.OnViewPagerListener
import cn.beldarix.baseframe.widget.layoutmanage.ViewPagerLayoutManager

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.UserInfoActivity
import com.beldarix.helloapp.module.chat.PublishEvent
import com.beldarix.helloapp.module.chat.VideoPlayFragmentActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.video.PublishActivity
import com.beldarix.helloapp.widget.CustomMedia.JZMediaManager
import com.beldarix.helloapp.widget.CustomMedia.Jzvd
import com.beldarix.helloapp.widget.CustomMedia.MyVodPlayer
import com.beldarix.helloapp.widget.musicanim.MusicalNoteLayout
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.io.File
import java.lang.ref.WeakReference
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * The root layout and data load are built lazily, only once the fragment is visible. onCreateView
 * builds them straight away if the fragment is already visible; otherwise setUserVisibleHint
 * builds them the first time the fragment becomes visible.
 */
class MainFragment : BaseFragment(){

    /**
     * Holds the single item delivered by a sticky VodEvent; requestDetailData shows it only when
     * the accompanying list is empty.
     */
    private var infoBean: DataInfoBean? = null
    /**
     * When 0, loading requires a login and asks vodList for the logged-in user's items.
     * refreshPersonFragment acts only when it is 1. These values match TYPE_CARE and TYPE_RANK in
     * the companion.
     */
    private var type = 0
    /**
     * When true, the items come from the sticky event instead of the network, pull-to-refresh is
     * turned off through initSrlRecycler, and PublishVodEvent is ignored.
     */
    private var isFromActivity: Boolean = false
    private var userId: Int = 0
    /**
     * Index into the sticky list that the pager scrolls to and plays first.
     */
    private var positionInfo = 0
    /**
     * Page number sent to vodList; requestData resets it to 1 whenever isFirst is true.
     */
    var pageNum = 1
    /**
     * A non-zero value makes requestDetailData fall back to requestVodDetail when neither a list
     * nor a single item arrived.
     */
    private var vodId = 0
    private var categoryId = 0
    var isShenheVod = false
    /**
     * When true, GestureListener.onDown skips continuousClick, so tapping never produces hearts or
     * likes.
     */
    var isLocalVod = false
    private var isSelectVod = false
    /**
     * Load-more guard. onPageSelected asks for the next page only while this is false, and sets it
     * to true first, so further page changes send nothing until something clears it again.
     */
    var isLastPage = true

    /**
     * Besides feeding the list, its hashCode string acts as this fragment's key in CommentEvent,
     * PublishEvent, AdapterRefreshEvent and refreshPersonFragment.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Copy of the list carried by the sticky VodEvent, kept until requestDetailData moves it into
     * mList.
     */
    private val mListInfo = ArrayList<DataInfoBean>()
    /**
     * Backing list of mAdapter. Every event handler and playback lookup indexes into this list.
     */
    val mList = ArrayList<DataInfoBean>()
    var privateText: TextView? = null

    lateinit var viewPagerLayoutManager: ViewPagerLayoutManager
    /**
     * Index in mList of the item currently treated as on screen. onPageSelected changes it only
     * when the page really changes.
     */
    internal var mCurrentPostion: Int = 0
    /**
     * Second key besides the adapter hash that AdapterRefreshEvent may use to address this
     * fragment.
     */
    var eventType = ""


    /**
     * Lets onResume skip its first call, because the first playback is started by
     * setUserVisibleHint or the layout manager's onInitComplete.
     */
    private var isFirstResume = true

    /**
     * Replaced on every double tap by multiClickTimer and cancelled in onDestroy.
     */
    private var timer = Timer()

    /**
     * 是否可以执行单击事件
     */
    var isInvokeSingleClick = true


    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Reads back the keys written by newInstance. The !! on eventType requires the bundle to hold
     * that string; newInstance always puts one, an empty string by default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            type = getInt("type")
            isFromActivity = getBoolean("isFromActivity")
            positionInfo = getInt("positionInfo")
            pageNum = getInt("pageNum")
            isLastPage = getBoolean("isLastPage")
            isLocalVod = getBoolean("isLocalVod")
            isSelectVod = getBoolean("isSelectVod")
            isShenheVod = getBoolean("isShenheVod")
            eventType = getString("eventType")!!
            categoryId = getInt("categoryId")
            userId = getInt("userId")
            vodId = getInt("vodId")
        }

    }

    /**
     * Because the subscription is sticky, it still receives a VodEvent posted before this fragment
     * subscribed. The item and list are copied here so requestDetailData can use them later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: VideoPlayFragmentActivity.VodEvent) {
        infoBean = event.info
        mListInfo.clear()
        mListInfo.addAll(event.listInfo)
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the default bus, not only VodEvent, so an event already
        // consumed here is not delivered again to later subscribers.
        EventBus.getDefault().removeAllStickyEvents()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    /**
     * Does something only when pull-to-refresh is on, which means not isFromActivity. It scrolls
     * to the top and starts a refresh at once. The drag rate is held at 1f only around autoRefresh
     * and then set back to 2.5f for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
            if (srl.isEnableRefresh) {
                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            }
        }
    }

    /**
     * 加载数据
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Called by a pager as the fragment's tab shows or hides. The first time it shows, it
        // builds the layout and loads data. Every time it shows, it resumes playback and reports
        // the current author to the parent. Every time it hides, it pauses playback.
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
                resumeVideo()
                refreshPersonFragment()
            } else {

                pauseVideo()

            }
        }

    }

    /**
     * The base class supplies mView. Building happens here only if the fragment is already
     * visible; otherwise it is postponed to setUserVisibleHint.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    /**
     * Picks the data source in priority order: the sticky list, then the single sticky item, then
     * a detail request by vodId.
     */
    private fun requestDetailData() {
        if (!mListInfo.isNullOrEmpty()) {
            showContentView()
            mList.clear()
            mList.addAll(mListInfo)
            mAdapter.notifyDataSetChanged()
            // mCurrentPostion must equal positionInfo before playVideo runs, because playVideo
            // uses it to find the child view. The play call is posted so that it runs after the
            // scroll has laid the child out.
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(positionInfo)
            mCurrentPostion = positionInfo
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).post {
                playVideo(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view))
            }
        } else if (infoBean != null) {
            showContentView()
            mList.clear()
            mList.add(infoBean!!)
            mAdapter.notifyDataSetChanged()

        } else if (vodId!=0) {
            requestVodDetail(vodId)
        }
    }


    /**
     * Sets up the adapter, the pager layout manager and refresh behaviour. Refresh is allowed only
     * when the items are not coming from the activity.
     */
    override fun initView(mView: View) {
        mAdapter = mContext.initMainRecyclerAdapter(
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            mList
        )
        mContext.initSrlRecycler(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            !isFromActivity
        )
        // A pull-to-refresh always reloads from page 1.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
    }


    /**
     * While true, requestLikeDouble sends nothing, so a burst of double taps starts at most one
     * like request at a time.
     */
    var isRequesting = false
    /**
     * isShowLoading chooses whether the loading state appears first. retry and the first build
     * both use the default, true.
     */
    private fun initData(isShowLoading: Boolean = true) {
        if (isShowLoading) {
            showLoading()
        }
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }


    /**
     * Only for a logged-in user: fetches the profile and stores name, avatar, VIP, verify, wallet
     * and shop flags in preferences.
     */
    private fun requestUserInfo() {
        if (mContext.isLoginOnly()) {
            mContext.addSub().add(
                HttpClient.create().userInfo(mContext.getUserID())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                        override fun next(t: BaseResponse<PersonInfoBean>) {
                            t.data?.run {

                                // An empty or null nickname is replaced by the app name followed
                                // by a fixed suffix.
                                mContext.setUserName(
                                    if (nickname.isNullOrEmpty())
                                        getString(R.string.app_name) + "用户"
                                    else nickname
                                )
                                mContext.setUserNumber(username ?: "")
                                mContext.setUserUrl(headIcon ?: "")
                                sharedPreferences(mContext).setVipStatus(vipStatus)
                                sharedPreferences(mContext).setVodShenheStatus(isCanVerify)
                                sharedPreferences(mContext).setVodShenheXgd(walletInfo.starlight)
                                sharedPreferences(mContext).setUserYue(walletInfo.balanceX.toFloat())
                                //允许推广
                                sharedPreferences(mContext).setTuiguangQuanx(isAuthentication)
                                sharedPreferences(mContext).setShopId(shopInfo.id)
                                sharedPreferences(mContext).setShopIdStatus(shopInfo.isAuthentication)
                                sharedPreferences(mContext).setMinShopId(minShopInfo.id)
                                sharedPreferences(mContext).setMinShopIdStatus(minShopInfo.isAuthentication)

                            }

                        }

                        // Failures are ignored, so the values cached earlier stay as they were.
                        override fun error(errorInfo: String?) {
                        }

                    })
            )
        }

    }

    override fun retry() {
        initData()
    }


    /**
     * isFirst resets paging to page 1 and also refreshes the cached user info. The type decides
     * the query and which observer handles the reply.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = API.PAGE_SIZE) {
        if (isFirst) {
            pageNum = 1
            //获取用户信息
            requestUserInfo()
        }
        if (type == 0) {
            // Without a login, type 0 shows a no-data message and ends both refresh and load-more
            // as failed, so neither spinner keeps running.
            if (!mContext.isLoginOnly()) {
                setNoDataView("请先登录")
                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
            } else {
                // Type 0 filters vodList by the user's ID and hands the response to
                // RequestDataObserver.
                mContext.addSub().add(
                    HttpClient.create()
                        .vodList(pageNum, "", 1, imid = mContext.getUserID())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            RequestDataObserver(this, isFirst, mContext, this)
                        )
                )
            }
        } else {
            // Any other type requests the plain paged list, handled by RequestDataPageObserver.
            mContext.addSub().add(
                HttpClient.create()
                    .vodList(pageNum)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        RequestDataPageObserver(this,
                            isFirst,
                            mContext,
                            this)
                    )
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: CommentEvent) {
        // Acts only when this fragment is built and visible and the event carries its adapter key;
        // it then opens the profile for event.objectId.
        if (isInitRoot() && isUserVisible()) {
            if (event.eventType == mAdapter.hashCode().toString()) {
                UserInfoActivity.newInstance(mContext, event.objectId)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishEvent) {
        if (isInitRoot()) {
            if (event.eventType == mAdapter.hashCode().toString() && event.objectId != 0) {
                // Only type 4 is handled. It sends a privacy update for the item, with a null name
                // sent as an empty string.
                when (event.type) {
                    4 -> {
                        if (event.objectId != 0) {
                            requestUpdateData(
                                event.objectId, event.yinsiIndex, event.yinsiName ?: ""
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 发布视频刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishActivity.PublishVodEvent) {
        // The pageSize argument is worked out before requestData resets pageNum to 1. For example,
        // pageNum 3 with a PAGE_SIZE of 10 passes 30.
        if (isInitRoot() && !isFromActivity) {
            requestData(true, pageNum * API.PAGE_SIZE)
        }
    }

    /**
     * 刷新列表数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        LogUtil.show(
            "=====AppManager.isForeground(mContext, mContext::class.java.name):${AppManager.isForeground(
                mContext,
                mContext::class.java.name
            )}=====mContext::class.java.name====${mContext::class.java.name}===",
            "appmanager"
        )

        // Acts on events keyed either by the adapter hash or by the eventType passed in through
        // arguments.
        if (event.eventType == mAdapter.hashCode().toString() || event.eventType == eventType) {
            when (event.operateType) {
                4 -> {
                    // Delete: scans from the end so removeAt cannot shift items that have not been
                    // checked yet. It stops at the first match. An emptied list shows the no-data
                    // view and releases the player, and the mine-list fragment is told to refresh.
                    for (index in mList.size - 1 downTo 0) {
                        val info = mList[index]
                        if (info.id == event.operateId) {
                            mList.removeAt(index)
                            mAdapter?.notifyDataSetChanged()
                            if (mList.isEmpty()) {
                                setNoDataView()
                                releaseVideo()
                            }
                            EventBusUtil.post(VodListMineFragment.RefreshVodEvent())
                            break
                        }
                    }
                }
                // Like: stores the new liked flag and count on the first item that matches. The
                // row is rebound only when the host activity is not in the foreground; otherwise
                // only the data changes.
                1 -> {
                    for (index in 0 until mList.size) {
                        val info = mList[index]
                        if (info.id == event.operateId) {
                            info.isPraise = event.resultBean.result
                            info.praiseNum = event.resultBean.no
                            if (!AppManager.isForeground(
                                    mContext,
                                    mContext::class.java.name
                                )
                            ) {
                                mAdapter?.notifyItemChanged(index)
                            }

                            break
                        }
                    }
                }

                // Follow: matched by author ID, and only the first item by that author is updated.
                // In the background the row is rebound. In the foreground only the visible row's
                // follow button is restyled.
                2 -> {
                    for (index in 0 until mList.size) {
                        val info = mList[index]
                        if (info.userInfo.userId == event.operateId) {
                            info.userInfo.isCare = event.resultBean.result
                            info.isCare = event.resultBean.result
                            if (!AppManager.isForeground(
                                    mContext,
                                    mContext::class.java.name
                                )
                            ) {
                                mAdapter?.notifyItemChanged(index)
                                break
                            }


                            // Converts the list index to a child index. For example, item 7 with
                            // first visible item 6 is child 1. A null child, meaning the item is
                            // off screen, is skipped.
                            val firstPos = (mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                            val view =
                                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).getChildAt(index - firstPos)
                            view?.run {
                                view.findViewById<ImageButton>(R.id.guanzhu_img_person).run {
                                    // Since isCare and userInfo.isCare were both just set to the
                                    // same result, the button is selected exactly when that result
                                    // is non-zero.
                                    isSelected = if (info.isCare == 0) info.userInfo.isCare != 0 else true
                                }
                            }
                            break
                        }
                    }
                }
                // Comment count: same pattern as follow. It rebinds the row in the background and
                // writes the count straight into the visible row's text in the foreground.
                3 -> {
                    for (index in 0 until mList.size) {
                        val info = mList[index]
                        if (info.id == event.operateId) {
                            info.commentNum = event.resultBean.no
                            if (!AppManager.isForeground(
                                    mContext,
                                    mContext::class.java.name
                                )
                            ) {
                                mAdapter?.notifyItemChanged(index)
                                break
                            }

                            val firstPos = (mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                            val view =
                                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).getChildAt( index - firstPos)
                            view?.findViewById<TypeFaceTextView>(R.id.pinglun_text_part)?.text = info.commentNum
                            break

                        }
                    }
                }

            }
        }
    }



    /**
     * Marks the heart view selected and disables it before the request is sent.
     * RequestLikeObserver receives the view and the item to handle the reply.
     */
    private fun requestLikeDouble(id: Int, view: TextView, info: DataInfoBean) {
        if (!isRequesting) {
            isRequesting = true
            view.apply {
                isEnabled = false
                isSelected = true
            }
            mContext.addSub().add(
                HttpClient.create().likeContent(id, 0, 1).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        RequestLikeObserver(
                            this,
                            view,
                            info,
                            mContext,
                            this
                        )
                    )
            )
        }
    }

    /**
     * 连续点击的次数
     */
    val COUNTS = 2

    /**
     * 连续点击的有效间隔时长
     */
    val DURATION = 500L

    /**
     * 最近几次点击的时间
     */
    var mHits = LongArray(COUNTS)

    /**
     * Rotation angles in degrees; each heart picks one at random.
     */
    val num = floatArrayOf(-35f, -25f, 0f, 25f, 35f)

    //连续点击屏幕计时
    private fun continuousClick(
        event: MotionEvent?,
        root_view: RelativeLayout,
        info: DataInfoBean,
        dianzan_text_part: TextView
    ) {
        // Keeps a sliding window of the last COUNTS tap times: it shifts left and appends the
        // current time. The oldest tap must be within DURATION of now. With COUNTS 2, taps at 1000
        // and 1300 ms give 1000 >= 1300 - 500, so it fires; taps at 1000 and 1600 ms give 1000 <
        // 1100, so it does not.
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        //实现数组中的数据初始化操作(从第二位开始（不替换第一位），每一位都替换为它后一位的值)，左移

        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        //记录一个时间
        //SystemClock.uptimeMillis()为系统开机到当前的时间

        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            //连续点击的代码
            LogUtil.show("=======连续点击屏幕3次===", "multiClick")
            // When isNoLoginToLogin returns false, nothing happens: no heart and no like.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            // A 300×300 px heart, centred horizontally on the touch with its bottom edge at the
            // touch. A tap at (500, 800) gives a left margin of 350 and a top margin of 500.
            val params = RelativeLayout.LayoutParams(300, 300)
            params.leftMargin = (event!!.x - 150).toInt()
            params.topMargin = (event.y - 300).toInt()
            val iv = ImageView(mContext)
            iv.setImageDrawable(resources.getDrawable(R.drawable.sy_dz_2))
            iv.layoutParams = params
            iv.alpha = 0.5f

            root_view.addView(iv)
            // Index from 0 to 4 into num.
            val random = Random().nextInt(num.size)
            // Timeline: in the first 100 ms the heart shrinks from 2x to 0.9x while fading in, and
            // the random rotation is applied at once. It settles to 1x between 150 and 200 ms.
            // From 400 ms it rises 600 px over 800 ms, fades out within 300 ms and grows to 3x
            // over 700 ms.
            ViewAnimator.animate(iv)
                .scaleX(2f, 0.9f).duration(100).startDelay(0).interpolator(LinearInterpolator())
                .andAnimate(iv).scaleY(2f, 0.9f).duration(100).startDelay(0)
                .interpolator(LinearInterpolator())
                .andAnimate(iv).rotation(num[random]).duration(0).startDelay(0)
                .interpolator(LinearInterpolator())
                .andAnimate(iv).alpha(0f, 0.5f).duration(100).startDelay(0)
                .interpolator(LinearInterpolator())
                .andAnimate(iv).scaleX(0.9f, 1f).duration(50).startDelay(150)
                .interpolator(LinearInterpolator())
                .andAnimate(iv).scaleY(0.9f, 1f).duration(50).startDelay(150)
                .interpolator(LinearInterpolator())
                .andAnimate(iv).translationY(0f, -600f).duration(800).startDelay(400)
                .interpolator(LinearInterpolator())
                .andAnimate(iv).alpha(0.5f, 0f).duration(300).startDelay(400)
                .interpolator(LinearInterpolator())
                .andAnimate(iv).scaleX(1f, 3f).duration(700).startDelay(400)
                .interpolator(LinearInterpolator())
                .andAnimate(iv).scaleY(1f, 3f).duration(700).startDelay(400)
                .interpolator(LinearInterpolator())
                .onStart(object : AnimationListener.Start {
                    override fun onStart() {
                        // Page swiping is blocked while a heart is animating.
                        viewPagerLayoutManager?.setIsCanScrollVertical(false)
                    }
                }).onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        //点赞头像动画停止后，允许滑动
                        viewPagerLayoutManager?.setIsCanScrollVertical(true)
                        // removeViewInLayout takes the heart off without asking for a new layout
                        // pass.
                        root_view.removeViewInLayout(iv)
                    }
                })
                .start()
            // The heart animates every time, but a like is sent only for items not yet liked.
            if (info.isPraise == 0) {
                requestLikeDouble(info.id, dianzan_text_part, info)
            }

        }
    }

    /**
     * Holds the fragment and root layout weakly, so a listener kept by an item view does not keep
     * the fragment alive.
     */
    internal class GestureListener(
        root_view: RelativeLayout,
        fragment: MainFragment,
        val info: DataInfoBean,
        val dianzan_text_part: TextView
    ) :
        GestureDetector.SimpleOnGestureListener() {
        val weakReference: WeakReference<MainFragment> = WeakReference(fragment)
        val weakReferenceLayout: WeakReference<RelativeLayout> =
            WeakReference(root_view)

        /**
         * Every touch-down is fed to the tap counter unless the item is a local video. A collected
         * fragment or layout skips the counter.
         */
        override fun onDown(e: MotionEvent?): Boolean {
            val rootView = weakReferenceLayout.get()
            val fragment = weakReference.get()
            if (fragment != null) {
                rootView?.let {
                    if (!fragment.isLocalVod) {
                        fragment.continuousClick(e, rootView, info, dianzan_text_part)
                    }
                }

            }

            LogUtil.show("===onDown=====", "GestureListener")
            return super.onDown(e)
        }

        override fun onShowPress(e: MotionEvent?) {
            LogUtil.show("===onShowPress=====", "GestureListener")
            super.onShowPress(e)
        }

        /**
         * Fires only when no second tap followed, and toggles playback. After a double tap,
         * isInvokeSingleClick stays false until the timer clears it.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            LogUtil.show("===onSingleTapConfirmed=====", "GestureListener")
            weakReference.get()?.run {
                if (this.isInvokeSingleClick) {
                    this.pauseOrResumeVideo()
                }

            }
            return super.onSingleTapConfirmed(e)
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            val fragment = weakReference.get()
            LogUtil.show("===onSingleTapUp=====", "GestureListener")
            return super.onSingleTapUp(e)
        }

        /**
         * Locks scrolling and single taps, then starts the timer that unlocks both after DURATION.
         */
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            LogUtil.show("===onDoubleTap=====", "GestureListener")
            weakReference.get()?.run {
                this.viewPagerLayoutManager?.setIsCanScrollVertical(false)
                this.isInvokeSingleClick = false
                this.multiClickTimer()
            }

            return super.onDoubleTap(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
            LogUtil.show("===onDoubleTapEvent=====", "GestureListener")
            return super.onDoubleTapEvent(e)
        }
    }


    /**
     * Main-looper handler shared by all MultiClickTimerTask instances, so the unlock runs on the
     * UI thread.
     */
    object TimerHandler : Handler(Looper.getMainLooper())


    /**
     * A cancelled java.util.Timer cannot take new tasks, so a new Timer is made each time. Each
     * double tap therefore restarts the window: double taps at 0 and 300 ms unlock at 800 ms.
     */
    private fun multiClickTimer() {
        timer?.cancel()
        timer = Timer()
        val timerTask1 = MultiClickTimerTask(this)
        timer.schedule(timerTask1, DURATION)
    }


    /**
     * run() executes on the Timer's own background thread and posts the unlock to the main thread.
     * The weak reference lets the fragment be collected while the task is pending.
     */
    private class MultiClickTimerTask(fragment: MainFragment) : TimerTask() {
        val weakReference = WeakReference(fragment)
        override fun run() {
            TimerHandler.post {
                weakReference.get()?.viewPagerLayoutManager?.setIsCanScrollVertical(true)
                weakReference.get()?.isInvokeSingleClick = true
            }
        }

    }


    private fun requestVodList() {

    }

    private fun requestVodDetail(id: Int) {

    }

    /**
     * Stops every running item animation and clears the references, so the next playVideo starts
     * from an empty state.
     */
    private fun releaseAnim() {
        viewAnimatorRotation?.cancel()
        viewAnimMusic1?.cancel()
        viewAnimMusic2?.cancel()
        viewAnimMusic3?.cancel()
        musicNoteLayout?.cancel()
        myVodPlayer?.stopLoadingAnim()

        viewAnimatorRotation = null
        viewAnimMusic1 = null
        viewAnimMusic2 = null
        viewAnimMusic3 = null
        myVodPlayer = null
        musicNoteLayout = null
    }

    /**
     * Builds the adapter, which is given mList twice, together with a new vertical pager layout
     * manager. The layout manager is stored in viewPagerLayoutManager, which every playback method
     * depends on.
     */
    private fun BaseActivity.initMainRecyclerAdapter(
        recyclerView: HeaderRecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // Keeps the display on while the list is attached.
        recyclerView.keepScreenOn = true
        val adapter = MainRecyclerAdapter(this@MainFragment,
            list,
            this@initMainRecyclerAdapter,
            R.layout.item_video_play,
            list
        )
        viewPagerLayoutManager = ViewPagerLayoutManager(this, LinearLayoutManager.VERTICAL)
        //设置单个滑动
        viewPagerLayoutManager.isAllowScrollSelect = false
        // 设置翻页监听器
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            // Starts playing once the first page has been laid out.
            override fun onInitComplete() {
                //初始化完成回调
                Log.e(BaseActivity.TAG, "onInitComplete")
                playVideo(recyclerView)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e(BaseActivity.TAG, "释放位置:" + position + " 下一页:" + isNext)
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e(BaseActivity.TAG, "选中位置:" + position + "  是否是滑动到底部:" + isBottom)
                // Playback restarts only when the selected index really changes, so selecting the
                // same page again leaves the player running.
                if (position != mCurrentPostion) {
                    LogUtil.show(
                        "选中位置:" + position + "  是否是滑动到底部:" + isBottom + "=======position发生了变化",
                        "subject"
                    )
                    mCurrentPostion = position
                    playVideo(recyclerView)
                }
                // isBottom is only logged. The next page is requested on any selection while
                // isLastPage is false: through requestVodList when coming from the activity,
                // otherwise through requestData(false).
                if (!mList.isEmpty()) {
                    if (!isLastPage) {
                        isLastPage = true
                        if (isFromActivity) {
                            requestVodList()
                        } else {
                            requestData(false)
                        }
                    }
                }
            }
        })
        //默认不闪动
        val itemAnimator = recyclerView.getItemAnimator()
        // A change duration of 0 stops notifyItemChanged from cross-fading the row.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    private var viewAnimatorRotation: ViewAnimator? = null
    private var viewAnimMusic1: ValueAnimator? = null
    private var viewAnimMusic2: ValueAnimator? = null
    private var viewAnimMusic3: ValueAnimator? = null

    private var myVodPlayer: MyVodPlayer? = null
    private var musicNoteLayout: MusicalNoteLayout? = null

    /**
     * Does nothing when the fragment is hidden. It releases all players first, then finds the
     * current child; a first visible position of -1 is treated as 0. The player starts only if it
     * is still in the normal state.
     */
    private fun playVideo(recyclerView: HeaderRecyclerView) {
        if (isUserVisible()) {
            releaseVideo()
            var firstPos = viewPagerLayoutManager.findFirstVisibleItemPosition()
            LogUtil.show(
                "==firstVisiblePos:" + firstPos + "=====mCurrentPostion:" + mCurrentPostion + "===",
                "visiblePos"
            )
            if (firstPos == -1) {
                firstPos = 0
            }
            val pos = mCurrentPostion - firstPos
            LogUtil.show(
                "==firstVisiblePos:" + firstPos + "=====mCurrentPostion:" + mCurrentPostion + "=position:" + pos + "====",
                "visiblePos"
            )
            val itemView = recyclerView.getChildAt(pos)

            itemView?.run {
                if (this.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.CURRENT_STATE_NORMAL) {
                    myVodPlayer = this.findViewById<MyVodPlayer>(R.id.vod_player)
                    myVodPlayer?.startVideo()
                    myVodPlayer?.setLoadingGravity()
                    startAnim(this)
                    refreshPersonFragment()
                }

            }

        }
    }

    /**
     * 刷新个人主页碎片对象ID
     */
    private fun refreshPersonFragment() {
        if (type == 1) {
            val act = mContext
            activity?.run {
                if (act is VideoPlayFragmentActivity) {
                    val info = getCurrentVod()
                    info?.run {
                        act.setObjectIdAndEventType(userInfo.userId, mAdapter.hashCode().toString())
                    }
                } else {
                    parentFragment?.run {
                        if (this is MainTabFragment) {
                            val info = getCurrentVod()
                            info?.run {
                                (this@MainFragment.parentFragment as MainTabFragment).setObjectIdAndEventType(userInfo.userId, mAdapter.hashCode().toString())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts only the note layout and keeps it in musicNoteLayout, so releaseAnim can cancel it
     * later.
     */
    private fun startAnim(itemView: View) {
        itemView.run {
            musicNoteLayout = this.findViewById<MusicalNoteLayout>(R.id.music_note_layout)
            musicNoteLayout?.start()
            LogUtil.show(
                "viewAnimatorRotation:" + viewAnimatorRotation + "\nviewAnimMusic1:" + viewAnimMusic1 + "\nviewAnimMusic2:" + viewAnimMusic2 + "\nviewAnimMusic3:" + viewAnimMusic3,
                "viewAnim"
            )

        }

    }


    /**
     * The first resume is skipped. Later resumes refresh the cached profile and continue playback.
     */
    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            if (!isFirstResume) {
                requestUserInfo()
                resumeVideo()
            }
            isFirstResume = false
        }

    }


    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    /**
     * Returns null until the layout is built or when the index is out of range. An empty list
     * gives the empty range 0..-1, so the result is null.
     */
    fun getCurrentVod(): DataInfoBean? {
        return if (isInitRoot() && mCurrentPostion in 0..mList.size - 1) {
            mList[mCurrentPostion]
        } else null
    }

    /**
     * Pauses only a player in the playing state; any other state is left unchanged. The order is
     * the player event, then the shared media manager, then the player's own state change.
     */
    fun pauseVideo() {
        if (isInitRoot()) {
        var firstPos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show(
            "==firstVisiblePos:" + firstPos + "=====mCurrentPostion:" + mCurrentPostion + "===",
            "visiblePos"
        )
        if (firstPos == -1) {
            firstPos = 0
        }
        val pos = mCurrentPostion - firstPos
        LogUtil.show(
            "==firstVisiblePos:" + firstPos + "=====mCurrentPostion:" + mCurrentPostion + "=position:" + pos + "====",
            "visiblePos"
        )
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).getChildAt(pos)?.run {
                LogUtil.show(
                    "===pauseVideo---start======" + this.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===",
                    "vod_player"
                )
                if (this.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.CURRENT_STATE_PLAYING) {
                    this.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(3)
                    JZMediaManager.pause()
                    this.findViewById<MyVodPlayer>(R.id.vod_player).onStatePause()
                }
                LogUtil.show(
                    "====pauseVideo----end=====" + this.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===",
                    "vod_player"
                )

            }
        }
    }


    /**
     * 单击屏幕
     */
    private fun pauseOrResumeVideo() {
        if (isInitRoot())
        {
        var firstPos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show(
            "==firstVisiblePos:" + firstPos + "=====mCurrentPostion:" + mCurrentPostion + "===",
            "visiblePos"
        )
        if (firstPos == -1) {
            firstPos = 0
        }
        val pos = mCurrentPostion - firstPos
        LogUtil.show(
            "==firstVisiblePos:" + firstPos + "=====mCurrentPostion:" + mCurrentPostion + "=position:" + pos + "====",
            "visiblePos"
        )
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).getChildAt(pos)?.run {
                LogUtil.show(
                    "====pauseOrResumeVideo---start=====" + this.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===",
                    "vod_player"
                )

                if (this.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.CURRENT_STATE_PLAYING) {
                    this.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(3)
                    JZMediaManager.pause()
                    this.findViewById<MyVodPlayer>(R.id.vod_player).onStatePause()
                } else if (this.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.CURRENT_STATE_PAUSE) {
                    this.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(4)
                    JZMediaManager.start()
                    this.findViewById<MyVodPlayer>(R.id.vod_player).onStatePlaying()
                } else {
                    playVideo(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view))
                }
                LogUtil.show(
                    "===pauseOrResumeVideo--end======" + this.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===",
                    "vod_player"
                )

            }
        }
    }

    /**
     * Only when the fragment is built and visible. A paused current player is resumed in place;
     * any other state, including a missing child, goes through playVideo.
     */
    fun resumeVideo() {
        if (isInitRoot() && isUserVisible()) {
            var firstPos = viewPagerLayoutManager.findFirstVisibleItemPosition()
            LogUtil.show(
                "==firstVisiblePos:" + firstPos + "=====mCurrentPostion:" + mCurrentPostion + "===",
                "visiblePos"
            )
            if (firstPos == -1) {
                firstPos = 0
            }
            val pos = mCurrentPostion - firstPos
            LogUtil.show(
                "==firstVisiblePos:" + firstPos + "=====mCurrentPostion:" + mCurrentPostion + "=position:" + pos + "====",
                "visiblePos"
            )
            val itemView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).getChildAt(pos)
            LogUtil.show(
                "==resumeVideo--start=======" + itemView?.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===",
                "vod_player"
            )
            if (itemView != null && itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.CURRENT_STATE_PAUSE) {
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(4)
                JZMediaManager.start()
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onStatePlaying()
            } else {
                val view = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                playVideo(view)
            }

            LogUtil.show(
                "====resumeVideo---end=====" + itemView?.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===",
                "vod_player"
            )
        }
    }


    /**
     * Stops the item animations, then releases every player.
     */
    private fun releaseVideo() {
        releaseAnim()
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer drops any unlock task still waiting.
        timer!!.cancel()
        releaseVideo()
    }

    /**
     * Asks for confirmation first; the delete is sent only from the dialog's confirm callback.
     */
    fun deleteTip(objectId: Int) {
        val fragment = AppTipDialogFragment.newInstance("确定删除该数据吗？")
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }
        }
        fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Shows loading; RequestDeleteObserver handles the result for objectId.
     */
    private fun requestDeleteData(objectId: Int) {
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create().dataDelete(objectId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    RequestDeleteObserver(
                        this,
                        objectId,
                        mContext,
                        this
                    )
                )
        )
    }

    /**
     * Sends the privacy index; the name is handed only to RequestUpdateObserver.
     */
    private fun requestUpdateData(objectId: Int, yinsiIndex: Int, yinsiName: String) {
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create().updateVod(objectId, yinsiIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    RequestUpdateObserver(
                        this,
                        objectId,
                        yinsiIndex,
                        yinsiName,
                        mContext,
                        this
                    )
                )
            )
    }

    /**
     * 投票
     */
    fun requestToupiao(info: DataInfoBean, objectId: Int, type: Int) {
        // The vote type is written to the item before the request is sent, so the item shows it
        // right away.
        info.isVote = type
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create().toupiao(objectId, type).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    RequestVoteObserver(
                        this,
                        objectId,
                        info,
                        mContext,
                        this
                    )
                )
            )
    }

    /**
     * 视频下载
     */
    fun downloadVod(context: Context, url: String) {
        // Saves into the root of external storage as <packageName>_<current millis>.mp4, so
        // repeated downloads get different names. The toast is posted through runOnUiThread, so
        // this can be called from any thread. Without mounted storage it only shows an error.
        LogUtil.show("==url==视频======$url", "视频下载")
        val packageName = context.packageName
        var filePath: String
        val sdCardExist = Environment.getExternalStorageState() ==
                Environment.MEDIA_MOUNTED
        if (sdCardExist) {
            val sd = Environment.getExternalStorageDirectory()
            filePath = sd.absolutePath
            mContext.runOnUiThread{
                showToast(mContext, "等待下载中...")
            }
            val apkLocalPath = filePath + File.separator + packageName + "_" +
                    System.currentTimeMillis() + ".mp4"
            FileDownloader.getImpl().create(url)
                .setPath(apkLocalPath)
                .setListener(
                    DownloadVodListener(
                        this,
                        apkLocalPath,
                        context
                    )
                )
                .start()
        } else {
            LogUtil.show("没有SD卡")
            showToastCenterText(mContext, "下载出错\n没有存储位置")
        }
    }

    /**
     * Holds the fragment weakly but the context strongly. Most callbacks only log or show toasts.
     */
    private class DownloadVodListener
    internal constructor(
        fragment: MainFragment, apkLocalPath: String,
        private val context: Context
    ) : FileDownloadListener() {
        private val weakReference: WeakReference<MainFragment> = WeakReference(fragment)
        private val localPath = apkLocalPath

        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        }

        override fun started(task: BaseDownloadTask?) {
            showToast(context, "下载中...")
        }

        override fun connected(
            task: BaseDownloadTask?,
            etag: String?,
            isContinue: Boolean,
            soFarBytes: Int,
            totalBytes: Int
        ) {
        }

        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            weakReference.get()?.run {
                LogUtil.show("progress: $soFarBytes/$totalBytes")
            }
        }

        override fun blockComplete(task: BaseDownloadTask) {
        }

        override fun retry(
            task: BaseDownloadTask?,
            ex: Throwable?,
            retryingTimes: Int,
            soFarBytes: Int
        ) {
            LogUtil.show("retry")
        }

        override fun completed(task: BaseDownloadTask) {
            // The block uses only context and localPath, so it runs whether or not the fragment is
            // still alive.
            weakReference.get().run {
                LogUtil.show("completed back$localPath\n")
                Toast.makeText(context, "下载完毕,$localPath", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            LogUtil.show("paused: ,$soFarBytes\n")
        }

        override fun error(task: BaseDownloadTask?, throwable: Throwable?) {
            LogUtil.show("down error")
        }

        override fun warn(task: BaseDownloadTask?) {
        }

    }

    /**
     * Looks up the image size only while info.widthImg is 0; any non-zero width skips the lookup.
     */
    fun getImgInfo(info: DataInfoBean, photo: String, thumbImageView: ImageView) {
        if (info.widthImg == 0) {
            getIsGifWH(
                mContext, photo,
                ImgInfoGifCallback(info, thumbImageView)
            )
        }
    }

    /**
     * Sizes the image to the screen width minus 80 dp. Portrait images get WRAP_CONTENT or
     * MATCH_PARENT depending on isOpenFlag. Square images get a height equal to the width.
     * Landscape images are scaled: with an 840 px width, a 1600×900 bitmap gives 840*900/1600 =
     * 472 after integer division.
     */
    private class GetImgInfoCallBack(info: DataInfoBean, img: ImageView) : GifCallBack {
        val weakReferenceInfo = WeakReference(info)
        val weakReferenceImg = WeakReference(img)
        override fun gifFirstResource(resource: Bitmap, w: Int, h: Int) {
            // Gives up if either the item or the image view has been collected.
            if (weakReferenceInfo.get() == null || weakReferenceImg.get() == null) return

            val info = weakReferenceInfo.get()
            var mScreenWidth = ScreenUtil.getScreenWidth(BaseApplication.instance)
            val params = weakReferenceImg.get()?.layoutParams
            params?.width = mScreenWidth - 80.dpToPx()
            when {
                resource.width < resource.height -> params?.height = if (info?.isOpenFlag == 0) {
                    WRAP_CONTENT
                } else MATCH_PARENT
                resource.width == resource.height -> params?.height = mScreenWidth - 80.dpToPx()
                else -> {
                    params?.height = (mScreenWidth - 80.dpToPx()) * resource.height / resource.width
                }
            }
            // The chosen size is stored on the item. For portrait images the height stored is the
            // WRAP_CONTENT or MATCH_PARENT constant, -2 or -1, not a pixel count.
            info?.widthImg = params?.width ?: 0
            info?.heightImg = params?.height ?: 0
            weakReferenceImg.get()?.layoutParams = params
            weakReferenceImg.get()?.setImageBitmap(resource)

        }

    }

    /**
     * TYPE_CARE and TYPE_RANK are the two values that the type field is compared against.
     */
    companion object {
        const val TYPE_CARE = 0
        const val TYPE_RANK = 1

        /**
         * Writes each option under the same key that onCreate reads back. The defaults give a
         * type-1, network-loaded feed starting at page 1 and position 0.
         */
        fun newInstance(
            type: Int = 1,
            isFromActivity: Boolean = false,
            positionInfo: Int = 0,
            pageNum: Int = 1,
            isLastPage: Boolean = true,
            eventType: String = "",
            categoryId: Int = 0,
            userId: Int = 0,
            vodId: Int = 0,
            isLocalVod: Boolean = false,
            isSelectVod: Boolean = false,
            isShenheVod: Boolean = false
        ): MainFragment {
            val fragment = MainFragment()
            val args = Bundle()
            args.putBoolean("isFromActivity", isFromActivity)
            args.putInt("type", type)
            args.putInt("positionInfo", positionInfo)
            args.putInt("pageNum", pageNum)
            args.putBoolean("isLastPage", isLastPage)
            args.putBoolean("isLocalVod", isLocalVod)
            args.putBoolean("isShenheVod", isShenheVod)
            args.putBoolean("isSelectVod", isSelectVod)
            args.putString("eventType", eventType)
            args.putInt("categoryId", categoryId)
            args.putInt("userId", userId)
            args.putInt("vodId", vodId)
            fragment.arguments = args
            return fragment
        }
    }

}
