/*
 * Shows one user's profile screen: a header with avatar, level, name, VIP styling, a follow or
 * message button, counts and bio, above a tabbed pager of three list fragments for that user.
 * Setup is lazy: onCreateView, setUserVisibleHint and dealData each call initRootLayout and
 * initData, and each is gated by isUserVisible, isInitRoot or isInitView. initData wires the
 * header buttons, rebuilds the pager and calls requestData, whose success callback passes the
 * profile to initViewData to fill the header. Pull-to-refresh reloads the profile and the child
 * lists, and EventBus events matching this fragment's eventType and objectId restyle the follow
 * button.
 */
package com.beldarix.helloapp.module.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.ViewUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.DengjiInfoActivity
import com.beldarix.helloapp.module.chat.ChatActivity
import com.beldarix.helloapp.module.chat.VideoPlayFragmentActivity
import com.beldarix.helloapp.util.AppUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

import kotlin.math.abs

class UserInfoFragment : BaseFragment() {
    private lateinit var mAdapter: FragmentAdapter
    /**
     * True while the app bar is not fully collapsed; it is flipped only on a state change, so each
     * log line fires once per transition rather than on every offset callback.
     */
    private var isExpand: Boolean = true
    /**
     * Id of the user being shown; compared with mContext.userID to detect the own profile, and
     * sent with every profile, block and follow request.
     */
    var objectId = 0
    /**
     * Matched against AdapterRefreshEvent.eventType in eventInfo and passed to requestCare, so
     * events are only acted on when they carry this same value.
     */
    var eventType = ""
    /**
     * Child fragments backing the pager; initViewpager rebuilds it, and the refresh listener walks
     * it to reload each list.
     */
    private val mList = ArrayList<BaseFragment>()
    /**
     * When true, the back button switches the host to its main page instead of popping, and an
     * objectId of 0 skips loading entirely.
     */
    private var isMainUserInfo = false
    /**
     * When true the back button is hidden (INVISIBLE, so it still takes its space in the header).
     */
    private var isFromMine = false
    private var isMine = false

    companion object {
        /**
         * Packs the arguments into a Bundle under string keys; onCreate reads them back with the
         * same keys, so a key renamed here must be renamed there too.
         */
        fun newInstance(
            objectId: Int,
            eventType: String,
            isMainUserInfo: Boolean = false,
            isFromMine: Boolean = false
        ): UserInfoFragment {
            val fragment = UserInfoFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putBoolean("isMainUserInfo", isMainUserInfo)
            bundle.putBoolean("isFromMine", isFromMine)
            bundle.putString("eventType", eventType)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments (a fragment built without newInstance) the block is skipped and the
        // field defaults stay: objectId 0, empty eventType, both flags false.
        arguments?.apply {
            objectId = getInt("objectId")
            eventType = getString("eventType")
            isMainUserInfo = getBoolean("isMainUserInfo")
            isFromMine = getBoolean("isFromMine")
        }

    }

    /**
     * Lets a host point the fragment at another user; if the root is already built, initData runs
     * again, rebuilding the pager and requesting the new profile, otherwise the new values are
     * simply used when lazy setup happens.
     */
    fun setObjectIdAndEventType(objectId: Int, eventType: String) {
        this.objectId = objectId
        this.eventType = eventType
        if (isInitRoot()) initData()
    }

    override fun getLayoutId() = R.layout.fragment_user_info
    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout)

    /**
     * Starts a refresh from code, only once the root is built and pulling is enabled; the header
     * drag rate is set to 1 for this autoRefresh and back to 2.5 afterwards.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                mView.findViewById<SmartRefreshLayout>(R.id.srl)
                    .setHeaderMaxDragRate(1f)
                mView.findViewById<SmartRefreshLayout>(R.id.srl)
                    .autoRefresh(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl)
                    .setHeaderMaxDragRate(2.5f)
            }
        }
    }

    //取消动画
    fun cancelAnim() {

    }

    //播放动画
    fun playAnim() {

    }

    /**
     * Lazy path for pager hosts: once the view exists, the first time the fragment becomes visible
     * it builds the root and loads data, and isInitRoot keeps later visibility changes from
     * repeating that.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
                playAnim()
            } else {
                cancelAnim()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPlay()
    }

    /**
     * If the fragment is already visible when its view is created (for example, it is not inside a
     * pager), setup runs here; otherwise it waits for setUserVisibleHint or dealData.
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


    private fun stopPlay() {
    }

    /**
     * Pushes the header down by the status bar height on KitKat and later, and uses no margin
     * below that.
     */
    override fun initView(mView: View) {
        // This is set when the view is created and set again in initViewData for the current id.
        isMine = objectId == mContext.userID
        var height: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            height = AppUtil.getStatusBar(mContext)
        } else {
            height = 0
        }

        viewSetLayoutParamsMarginFrame(mView.findViewById(R.id.header_layout), 0, height, 0, 0)
        mView.findViewById<AppBarLayout>(R.id.appBarLayout)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    LogUtil.show("=======verticalOffset=====" + verticalOffset + "=======", "offset")
                    // Collapsed when the remaining scroll range is zero: with totalScrollRange
                    // 300, an offset of -300 gives 0 (collapsed), while -120 gives 180 (expanded).
                    if (appBarLayout.totalScrollRange - abs(verticalOffset) <= 0) {
                        if (isExpand) {
                            isExpand = false
                            LogUtil.show("完全折叠", "expand")
                        }
                    } else {
                        if (!isExpand) {
                            isExpand = true
                            LogUtil.show("展开", "expand")
                        }
                    }
                }
            })
        ViewUtil.initCoordinatorRecycler(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<AppBarLayout>(R.id.appBarLayout),
            true,
            false
        )


        // A pull reloads the profile from page 1 and asks each child list of the three listed
        // types to reload; entries of any other type are skipped.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
            for (it in mList) {
                if (it is VodListMineFragment) {
                    it.requestData(true)
                } else if (it is ShopGoodFragment) {
                    it.requestData(true)
                } else if (it is DongtaiListFragment) {
                    it.requestData(true)
                }
            }
        }
    }

    /**
     * Updates the tab text at position; mAdapter is lateinit, so calling this before initViewpager
     * has run throws UninitializedPropertyAccessException.
     */
    fun setPageTitle(position: Int, title: String) {
        mAdapter.setPageTitle(position, title)
    }

    /**
     * Clearing first keeps repeated initData calls from stacking duplicate pages; the tabs start
     * at a count of 0 and the three pages differ only in the type number passed with objectId.
     */
    private fun initViewpager() {
        mList.clear()
        val titles = ArrayList<String>()
        titles.add("作品 0")
        titles.add("收藏 0")
        titles.add("点赞 0")
        mList.add(VodListMineFragment.newInstance(0, objectId))
        mList.add(VodListMineFragment.newInstance(4, objectId))
        mList.add(VodListMineFragment.newInstance(5, objectId))
        // The offscreen limit equals the page count (3), so every page stays alive and is not
        // rebuilt when swiping between tabs.
        mView.findViewById<ViewPager>(R.id.viewpager).setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles)
        mView.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(mView.findViewById<ViewPager>(R.id.viewpager))
    }

    /**
     * Wires the header buttons, then builds the pager and loads the profile; the more-button
     * listener set here passes 0 as the second dialog argument until initViewData replaces it with
     * one that uses info.isShield.
     */
    private fun initData() {
        mView.findViewById<ImageButton>(R.id.more_img_btn).setOnClickListener {
            if (!mContext.isFastClick()) {
                var jubaoTipDialogFragment = JubaoTipDialogFragment.newInstance(objectId, 0)
                jubaoTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        setLoading(true)
                        // The subscription is registered with mContext.addSub(); setLoading(false)
                        // and the toast run in next, on the main thread because of observeOn.
                        mContext.addSub().add(
                            HttpClient.create()
                                .lahei(objectId.toString())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<String>(mContext, this@UserInfoFragment) {
                                    override fun next(t: BaseResponse<String>) {
                                        setLoading(false)
                                        mContext.showToastCenterText(t.msg)
                                    }
                                })
                        )
                    }
                })
                jubaoTipDialogFragment.show(childFragmentManager, JubaoTipDialogFragment::class.java.name)
            }
        }
        mView.findViewById<ImageButton>(R.id.back_text_layout).visibility = if (isFromMine) View.INVISIBLE else View.VISIBLE
        mView.findViewById<ImageButton>(R.id.back_text_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                // In the main-page variant, back asks the host to switch pages:
                // VideoPlayFragmentActivity directly, or MainActivity through a parent
                // MainTabParentFragment; in any other host the click does nothing.
                if (isMainUserInfo) {
                    if (activity != null) {
                        if (mContext is VideoPlayFragmentActivity) {
                            (mContext as VideoPlayFragmentActivity).gotoMainPager()
                        } else {
                            val parentFragment = parentFragment
                            if (mContext is MainActivity && parentFragment != null && parentFragment is MainTabParentFragment) {
                                parentFragment.gotoMainPager()
                            }
                        }
                    }
                } else {
                    mContext.onBackPressed()
                }
            }
        }

        // Id 0 in the main-page variant means no user yet, so neither pager nor request is made; a
        // later setObjectIdAndEventType supplies the id and reruns initData.
        if (objectId == 0 && isMainUserInfo) {

        } else {
            initViewpager()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }


    /**
     * Blocks the calling thread for 500 ms and loads nothing.
     */
    override fun getData() {
        Thread.sleep(500)
    }

    /**
     * Builds the root only if it is not built yet and the host activity is still alive, so views
     * are not touched for a finishing or destroyed activity.
     */
    override fun dealData() {
        if (!isInitRoot()) {
            if (activity != null && !mContext.isFinishing && !mContext.isDestroyed) {
                initRootLayout()
                initData()
            }
        }

    }

    /**
     * Retrying reloads the profile from page 1 through the same requestData path as
     * pull-to-refresh.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }


    /**
     * Logs each animator lifecycle callback with the animation's duration under the "lottie" tag;
     * a null animator logs "null".
     */
    class LottieAnimListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
            LogUtil.show("onAnimationRepeat：" + "${animation?.duration}=====", "lottie")
        }

        override fun onAnimationEnd(animation: Animator?) {
            LogUtil.show("onAnimationEnd：" + "${animation?.duration}=====", "lottie")
        }

        override fun onAnimationCancel(animation: Animator?) {
            LogUtil.show("onAnimationCancel：" + "${animation?.duration}=====", "lottie")
        }

        override fun onAnimationStart(animation: Animator?) {
            LogUtil.show("onAnimationStart：" + "${animation?.duration}=====", "lottie")
        }

    }

    /**
     * Logs the animated fraction on every frame under the "lottie" tag.
     */
    class LottieAnimUpdateListener : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator?) {
            LogUtil.show("onAnimationUpdate：" + "${animation?.animatedFraction}=====", "lottie")
        }

    }

    /**
     * Fills the header from one profile response; it reruns on every successful request, so each
     * branch sets both states to clear what the previous profile left behind.
     */
    private fun initViewData(info: PersonInfoBean) {
        // Replaces the listener set in initData so the report dialog receives the user's real
        // isShield value.
        mView.findViewById<ImageButton>(R.id.more_img_btn).setOnClickListener {
            if (!mContext.isFastClick()) {
                var jubaoTipDialogFragment = JubaoTipDialogFragment.newInstance(objectId, info.isShield)
                jubaoTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        setLoading(true)
                        mContext.addSub().add(
                            HttpClient.create()
                                .lahei(objectId.toString())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<String>(mContext, this@UserInfoFragment) {
                                    override fun next(t: BaseResponse<String>) {
                                        setLoading(false)
                                        mContext.showToastCenterText(t.msg)
                                    }
                                })
                        )
                    }
                })
                jubaoTipDialogFragment.show(childFragmentManager, JubaoTipDialogFragment::class.java.name)
            }
        }
        // Falls back to the bundled default avatar when the URL is null or empty.
        if (info.headIcon.isNullOrEmpty()) {
            mView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(R.drawable.morentouxiang)
        } else {
            mView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.headIcon!!)
        }
        mView.findViewById<TypeFaceTextView>(R.id.dengji_tip_text).text = "${info.level}级"
        mView.findViewById<TypeFaceTextView>(R.id.dengji_tip_text).setOnClickListener {
            if (!mContext.isFastClick()) {
                DengjiInfoActivity.newInstance(mContext, objectId)
            }
        }
        // The display name is stored in the name field because the message button later opens
        // ChatActivity with it; a null or empty nickname becomes the app name followed by "用户".
        name = if (info.nickname.isNullOrEmpty()) {
            resources.getString(R.string.app_name) + "用户"
        } else {
            info.nickname!!
        }
        mView.findViewById<TypeFaceTextView>(R.id.name_text).text = name
        mView.findViewById<TypeFaceTextView>(R.id.id_text).text = "哈罗短视频号：" + info.username
        mView.findViewById<TypeFaceTextView>(R.id.name_text).setTextColor(AppUtils.getVipColor(mContext, info.vipStatus, R.color.white))
        // A vipStatus of 0 clears the end drawable so a badge from an earlier profile does not
        // remain.
        if (info.vipStatus != 0) {
            mView.findViewById<TypeFaceTextView>(R.id.name_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getVipTipImg(mContext, info.vipStatus), 0)
        } else {
            mView.findViewById<TypeFaceTextView>(R.id.name_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        // isCare 0 shows "关注TA" in white on the red background; any other value shows "发消息" in
        // gray_9 on the dark background.
        mView.findViewById<TypeFaceTextView>(R.id.update_info_text).text = if (info.isCare == 0) "关注TA" else "发消息"
        mView.findViewById<TypeFaceTextView>(R.id.update_info_text).setTextColor(
            if (info.isCare == 0) {
                resources.getColor(R.color.white)
            } else {
                resources.getColor(R.color.gray_9)
            }
        )
        mView.findViewById<TypeFaceTextView>(R.id.update_info_text).setBackgroundResource(
            if (info.isCare == 0) {
                R.drawable.corner_big_red_3068
            } else {
                R.drawable.corner_big_black_3a4
            }
        )
        mView.findViewById<TypeFaceTextView>(R.id.fans_num).text = info.fansNum
        mView.findViewById<TypeFaceTextView>(R.id.care_num).text = info.caresNum
        mView.findViewById<TypeFaceTextView>(R.id.zan_num).text = info.praiseNum
        mView.findViewById<TypeFaceTextView>(R.id.sign_text).text = if (info.sign.isNullOrEmpty()) "暂无简介" else info.sign!!
        // The age label is selected for any nonzero sex value and unselected for 0.
        mView.findViewById<TypeFaceTextView>(R.id.age_text).isSelected = info.sex != 0
        mView.findViewById<TypeFaceTextView>(R.id.age_text).text = "${info.age}岁"
        if (info.birthday.isNullOrEmpty()) {
            mView.findViewById<TypeFaceTextView>(R.id.birthday_text).text = ""
        } else {
            mView.findViewById<TypeFaceTextView>(R.id.birthday_text).text = StringUtil.toTimeBirthday(info.birthday!!)
        }
        mView.findViewById<TypeFaceTextView>(R.id.address_text).text = if (info.address.isNullOrEmpty()) "" else info.address!!
        // Recomputed here because objectId can change through setObjectIdAndEventType after
        // initView ran; on the own profile the follow/message button is hidden.
        isMine = objectId == mContext.userID
        if (isMine) {
            mView.findViewById<TypeFaceTextView>(R.id.update_info_text).visibility = View.GONE
        } else {
            mView.findViewById<TypeFaceTextView>(R.id.update_info_text).visibility = View.VISIBLE
        }
        // The action is chosen from the button's current text, not from info.isCare: text "发消息"
        // opens chat, any other text calls requestCare with objectId, eventType and 1.
        mView.findViewById<TypeFaceTextView>(R.id.update_info_text).setOnClickListener {
            if (!mContext.isFastClick()) {
                if (mView.findViewById<TypeFaceTextView>(R.id.update_info_text).text.toString() == "发消息") {
                    ChatActivity.newInstance(mContext, name, objectId.toString())
                } else {
                    mContext.requestCare(objectId, mView.findViewById<TypeFaceTextView>(R.id.update_info_text), eventType, 1)
                    // The colors are re-derived from the text after requestCare returns, so they
                    // match whatever text the button holds at that moment; eventInfo restyles
                    // again when a matching event with operateType 2 arrives.
                    mView.findViewById<TypeFaceTextView>(R.id.update_info_text).setTextColor(
                        if (mView.findViewById<TypeFaceTextView>(R.id.update_info_text).text.toString() == "发消息") {
                            resources.getColor(R.color.gray_9)
                        } else {
                            resources.getColor(R.color.white)
                        }
                    )
                    mView.findViewById<TypeFaceTextView>(R.id.update_info_text).setBackgroundResource(
                        if (mView.findViewById<TypeFaceTextView>(R.id.update_info_text).text.toString() == "发消息") {
                            R.drawable.corner_big_black_3a4
                        } else {
                            R.drawable.corner_big_red_3068
                        }
                    )
                }
            }
        }

        // Opens the list-more dialog; like the other header buttons, isFastClick filters out rapid
        // repeat taps.
        mView.findViewById<LinearLayout>(R.id.mine_more_text).setOnClickListener {
            if (!mContext.isFastClick()) {
                var mineListMoreDialogFragment = MineListMoreDialogFragment.newInstance()
                mineListMoreDialogFragment.show(childFragmentManager, MineListMoreDialogFragment::class.java.name)
            }
        }


    }

    var name = ""

    /**
     * Runs on the main thread for every AdapterRefreshEvent, but acts only after the root is built
     * and only when both eventType and operateId match this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot()) {
            when (event.eventType == eventType && event.operateId == objectId) {
                true -> {
                    // Only operateType 2 is handled: the button style is re-derived from its
                    // current text ("发消息" gives gray on dark, anything else white on red); other
                    // operate types are ignored.
                    when (event.operateType) {
                        // follow state changed
                        2 -> {
                            mView.findViewById<TypeFaceTextView>(R.id.update_info_text).setTextColor(
                                if (mView.findViewById<TypeFaceTextView>(R.id.update_info_text).text.toString() == "发消息") {
                                    resources.getColor(R.color.gray_9)
                                } else {
                                    resources.getColor(R.color.white)
                                }
                            )
                            mView.findViewById<TypeFaceTextView>(R.id.update_info_text).setBackgroundResource(
                                if (mView.findViewById<TypeFaceTextView>(R.id.update_info_text).text.toString() == "发消息") {
                                    R.drawable.corner_big_black_3a4
                                } else {
                                    R.drawable.corner_big_red_3068
                                }
                            )
                        }
                    }
                }
                false -> {

                }
            }
        }
    }

    /**
     * Reset to 1 by a first request; the profile request itself does not send it.
     */
    private var pageNum = 1
    private var isLastPage = true
    /**
     * Loads the profile for objectId; when not logged in it only ends the refresh spinner, so a
     * pull never hangs, and returns without a request.
     */
    private fun requestData(isFirst: Boolean) {
        if (!mContext.isLoginOnly()) {
            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            return
        }
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(
            HttpClient.create()
                .userInfo(objectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this@UserInfoFragment) {
                    // On success the content view is shown, refresh and load-more both finish as
                    // successful, and the header is filled only when data is non-null.
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        showContentView()
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(true)
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(true)
                        if (t.data != null) {
                            initViewData(t.data!!)
                        }
                    }

                    // After the base error handling, refresh and load-more both finish as failed,
                    // so the spinner stops and the header keeps its previous content.
                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                    }
                })
        )
    }
}
