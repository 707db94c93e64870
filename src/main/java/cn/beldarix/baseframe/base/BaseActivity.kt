/*
 * Abstract base activity that wires each screen into shared infrastructure: loading, empty and
 * error pages, a full-screen loading overlay, the status bar, the soft keyboard, runtime
 * permissions, social sharing and third-party login, and typed HTTP requests. In onCreate it
 * registers with EventBus, sets the subclass layout, wraps the view from getEmptyLayout in an
 * EmptyLayout, builds the overlay PopupWindow and configures ImmersionBar, so subclasses must not
 * touch these before super.onCreate returns. The requestApi* methods subscribe an rx Observable on
 * the main thread with a private HttpObserver subclass that holds the activity weakly and, while
 * it is alive, hands the result to an open initViewData* hook tagged with the caller's int type.
 * Share and auth callbacks also hold the activity weakly and show or hide the overlay through
 * setLoading. User fields are read from and written to sharedPreferences on every access rather
 * than cached.
 */
package cn.beldarix.baseframe.base

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.annotation.ColorRes
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.statusbar.ImmersionBar
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.FormatTimeUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getAppNo
import cn.beldarix.baseframe.util.getId
import cn.beldarix.baseframe.util.getJujueQuxianTime
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getPhone
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.setAppNo
import cn.beldarix.baseframe.util.setJujueQuxianTime
import cn.beldarix.baseframe.util.setName
import cn.beldarix.baseframe.util.setUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.swipeback.SwipeBackActivity
import cn.beldarix.baseframe.widget.FootNoDataLayout
import cn.beldarix.baseframe.widget.progress.BGAProgressBar

import com.lzy.imagepicker.ImagePicker
import com.pnikosis.materialishprogress.ProgressWheel
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Subclasses supply getLayoutId, initView and getEmptyLayout and override the open hooks they
 * need; every other method here works against state built in onCreate.
 */
abstract class BaseActivity : SwipeBackActivity(), BaseView {
    /**
     * Progress bar in the loading overlay, made visible only when setLoading asks for a numeric
     * progress.
     */
    private lateinit var mBGAProgressBar: BGAProgressBar
    /**
     * View that addOnSoftKeyBoardVisibleListener attached its layout listener to; onDestroy
     * removes the listener from this view.
     */
    private var globalLayoutView: View? = null
    /**
     * JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getImmersionBar() below; assigned in onCreate, so reading it earlier throws.
     */
    @get:JvmName("immersionBarValue")
    lateinit var immersionBar: ImmersionBar
    /**
     * Set to this in onCreate before anything that needs a Context; the getter is renamed to avoid
     * clashing with getMContext().
     */
    @get:JvmName("mContextValue")
    lateinit var mContext:BaseActivity
        protected set
    /**
     * Null until onCreate builds it; every loading, empty and error method checks it for null
     * first, so calls made before onCreate do nothing.
     */
    var mEmptyLayout: EmptyLayout? = null

    /**
     * Spinner in the loading overlay, shown when no numeric progress is requested.
     */
    private lateinit var mProgressWheel: ProgressWheel

    /**
     * Created lazily by toast() and then reused, so at most one Toast instance exists per
     * activity.
     */
    private var mToast: Toast? = null
    /**
     * Footer view created in onCreate from mContext, so it is only usable after onCreate.
     */
    lateinit var mViewBottom: View

    /**
     * Kept so onDestroy can remove exactly the listener that was added to globalLayoutView.
     */
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Collects the subscriptions made by queryDB and the requestApi* methods through addSub().
     */
    val mSubscription = CompositeSubscription()

    /**
     * The loading overlay: configured once by createLoading, shown by showLoading, hidden by
     * hideLoading, and dismissed in onDestroy if still showing.
     */
    val mPopWindow = PopupWindow()

    /**
     * 布局id
     */
    abstract fun getLayoutId(): Int

    abstract fun initView()


    override fun httpMessage(message: String) {
        super.httpMessage(message)
    }

    fun immersionBar(): ImmersionBar? {
        return immersionBar
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BusEvent) {

    }

    open fun startVideoRecord() {}

    open fun loginSuccess() {}

    fun isFastClick(): Boolean {
        return FastClickUtil.isFastClick()
    }

    /**
     * Property form of isFastClick(); the getter is renamed because its default JVM name would
     * collide with the function.
     */
    @get:JvmName("isFastClickValue")
    val isFastClick: Boolean
        get() = isFastClick()

    /**
     * Hook called by the layout listener from addOnSoftKeyBoardVisibleListener, with isShow true
     * when the keyboard appeared and height being the pixel shift that was measured.
     */
    open fun showKeyBoard(isShow: Boolean, height: Int) {

    }
    /**
     * 获取emptyLayout
     *
     * @return
     */
    abstract fun getEmptyLayout(): View

    fun getMContext(): BaseActivity = mContext

    fun getImmersionBar(): ImmersionBar = immersionBar

    fun isDefaultSelector(): Boolean {
        return  true
    }

    override fun onStart() {
        super.onStart()
        LogUtil.show("==========onStart", "activity")
    }

    /**
     * Order matters: mContext is set before FootNoDataLayout and EmptyLayout use it, and
     * setContentView runs before setFootRate and getEmptyLayout, which look up views in the
     * layout. The intent extra "initImmersionBar" defaults to true; when false, the bar is
     * configured but init() is not called, so the settings are not applied here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        // A missing extra counts as true, so only callers that explicitly pass false skip
        // ImmersionBar.init().
        val isInitImmersionBar = intent.getBooleanExtra("initImmersionBar", true)
        LogUtil.show("==========oncreate==isInitImmersionBar:" + isInitImmersionBar, "activityisInitImmersionBar")
        mContext = this@BaseActivity
        mViewBottom = FootNoDataLayout(mContext)
        AppManager.addActivity(this)
        setContentView(getLayoutId())
        setFootRate()
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho())
        // Routes the retry action of the error page to the open retry(), so subclasses reload by
        // overriding retry.
        mEmptyLayout!!.setmRetryListener(object : EmptyLayout.onRetryListener{
            override fun retry() {
                this@BaseActivity.retry()
            }
        })
        createLoading()
        immersionBar = ImmersionBar.with(this)
        immersionBar
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
        if (isInitImmersionBar) {
            immersionBar.init()
        }
    }

    /**
     * Sets a footer drag rate of 3 on a SmartRefreshLayout with id srl if the layout has one; a
     * null lookup is skipped by the safe call, and any exception, such as a view of another type
     * under that id, is caught and printed.
     */
    private fun setFootRate() {
        try {
            val srl = findViewById<SmartRefreshLayout>(R.id.srl)
            srl?.setFooterMaxDragRate(3f)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 重新加载
     */
    open fun retry() {
        if (mEmptyLayout != null) {
            mEmptyLayout!!.showLoading()
        }
    }

    fun showLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout!!.showLoading()
        }
    }

    /**
     * Returns true when there is no EmptyLayout, treating content as hidden by default.
     */
    fun isHideContent(): Boolean {
        if (mEmptyLayout != null) {
            return !mEmptyLayout!!.isShowContent
        }
        return true
    }

    /**
     * Returns false when there is no EmptyLayout.
     */
    fun isShowEmpty(): Boolean {
        return  if (mEmptyLayout != null) {
            mEmptyLayout!!.isShowEmpty
        } else false
    }

    /**
     * Only leaves the loading or empty page. An error page that is already shown stays put.
     */
    override fun showContentView() {
        // Because loadingIsVisible returns true when mEmptyLayout is null, this branch is entered
        // in that case, but the safe call then does nothing.
        if (loadingIsVisible()) {
            mEmptyLayout?.showContent()
        }
    }

    /**
     * Hides the overlay each time the activity resumes, so an overlay left up while another screen
     * (share or login) was in front is gone on return.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.show("==========onResume", "activity")
        setLoading(false)
    }

    fun addSub(): CompositeSubscription {
        return mSubscription
    }

    /**
     * Replaces the page with the EmptyLayout error state showing errorText; does nothing before
     * onCreate.
     */
    override fun setFailView(errorText: String?) {
        if (mEmptyLayout != null) {
            mEmptyLayout!!.showError(errorText)
        }
    }

    /**
     * Same check as isLoginOnly but open for override; unlike isLogin it shows no toast.
     */
    open fun isNoLoginToLogin():Boolean{
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(userPhone)
    }

    /**
     * True only when both the stored token and phone are non-empty; otherwise it shows a toast and
     * returns false, so callers can use it as a guard before login-only actions.
     */
    open fun isLogin(): Boolean {
        LogUtil.show("==hasToken===" + !TextUtils.isEmpty(token) + "=====hasPhone==" + !TextUtils.isEmpty(userPhone) + "=======", "login")
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userPhone)) {
            return true
        }
        mContext.showToast("请先登录")
        return false
    }

    fun isLoginOnly(): Boolean {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(userPhone)
    }

    /**
     * Read from sharedPreferences on every access, so a value written elsewhere is seen at once.
     */
    @get:JvmName("userIDValue")
    val userID: Int
        get() = getId(sharedPreferences(this))

    fun getUserID(): Int = userID


    fun getUserUrl(): String {
        return getUrl(sharedPreferences(this))
    }

    @get:JvmName("userUrlValue")
    val userUrl: String
        get() = getUserUrl()

    fun setUserUrl(url: String) {
        setUrl(sharedPreferences(this), url)
    }

    /**
     * The setter is renamed so it does not clash on the JVM with the explicit setUserName(String);
     * both write through to sharedPreferences.
     */
    @set:JvmName("userNameSet")
    var userName: String
        get() = getName(sharedPreferences(this))
        set(name) = setName(sharedPreferences(this), name)

    fun setUserName(name: String) {
        userName = name
    }

    /**
     * Same pattern as userName, backed by the app number stored in sharedPreferences.
     */
    @set:JvmName("userNumberSet")
    var userNumber: String
        get() = getAppNo(sharedPreferences(this))
        set(appNo) = setAppNo(sharedPreferences(this), appNo)

    fun setUserNumber(appNo: String) {
        userNumber = appNo
    }

    /**
     * The unqualified call with a SharedPreferences argument resolves to the imported top-level
     * getToken, not to this zero-argument override.
     */
    override fun getToken(): String = getToken(sharedPreferences(this))

    @get:JvmName("tokenValue")
    val token: String
        get() = getToken()

    @get:JvmName("userPhoneValue")
    val userPhone: String
        get() = getPhone(sharedPreferences(this))

    fun getUserPhone(): String = userPhone

    /**
     * Returns true when there is no EmptyLayout, so initViewDataError then takes its loading-page
     * branch and calls setFailView, which does nothing in that case.
     */
    override fun loadingIsVisible(): Boolean {
        if (mEmptyLayout != null) {
            return mEmptyLayout!!.isShowLoading
        }
        return true
    }

    /**
     * Shows the overlay when isActive is true and hides it otherwise. The one-argument calls in
     * this class, such as setLoading(false), use default values for the other parameters.
     */
    override fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        if (isActive) {
            showLoading(isOutsideTouchable, isShowProgress, progress)
        } else if (!isActive) {
            hideLoading()
        }
    }

    override fun setNoDataView() {
        if (mEmptyLayout != null) {
            mEmptyLayout!!.showEmpty()
        }
    }

    /**
     * The setNoDataView overloads differ only in which of icon, text, title and background colour
     * they pass on to EmptyLayout.showEmpty.
     */
    fun setNoDataView(resource: Int) {
        if (mEmptyLayout != null) {
            mEmptyLayout!!.showEmpty(resource)
        }
    }

    fun setNoDataView(resource: Int, noDataText: String) {
        if (mEmptyLayout != null) {
            mEmptyLayout!!.showEmpty(resource, noDataText)
        }
    }

    /**
     * Overload example: setNoDataView("none") resolves here with the default ic_no_data icon,
     * while setNoDataView("none", "title") does not match (String, Int) and resolves to the next
     * overload.
     */
    fun setNoDataView(noDataText: String,resource: Int = R.drawable.ic_no_data) {
        if (mEmptyLayout != null) {
            mEmptyLayout!!.showEmpty(resource, noDataText)
        }
    }

    fun setNoDataView( noDataText: String,title: String,resource: Int = R.drawable.ic_no_data) {
        if (mEmptyLayout != null) {
            mEmptyLayout!!.showEmpty(resource, noDataText,title)
        }
    }

    fun setNoDataView(resource: Int, noDataText: String, noDataBgColor: Int) {
        if (mEmptyLayout != null) {
            mEmptyLayout!!.showEmpty(resource, noDataText, noDataBgColor)
        }
    }

    /**
     * Passed as the third argument to EmptyLayout in onCreate; subclasses override it to change
     * that value from 1.
     */
    open fun getRelativeWho(): Int {
        return 1
    }

    /**
     * Hides the soft keyboard whenever the activity stops; onPause and onDestroy do the same.
     */
    override fun onStop() {
        super.onStop()
        AppUtil.hideInput(this)
        LogUtil.show("==========onStop", "activity")
    }

    /**
     * The overlay is dismissed and the layout listener removed before super.onDestroy, while the
     * window is still usable. ImagePicker's shared selectLimit is reset to App.NUM_LIMIT so that a
     * limit set by one screen does not carry over to the next picker use.
     */
    override fun onDestroy() {
        if (mPopWindow.isShowing)
            mPopWindow.dismiss()
        AppManager.clearCurrentActivity(this)
        globalLayoutView?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AppUtil.hideInput(this)
        immersionBar.destroy()
        ImagePicker.getInstance().selectLimit = App.NUM_LIMIT
        LogUtil.show("==========onDestroy", "activity")
    }

    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        LogUtil.show("==========onPause", "activity")
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Its (View) signature fits an android:onClick attribute; it hides the keyboard before the
     * back action.
     */
    open fun backLayout(view: View) {
        AppUtil.hideInput(this)
        onBackPressed()
    }

    /**
     * 初始化loading
     * @param layoutId
     */
    private fun createLoading(layoutId: Int = R.layout.view_loading) {
        val contentView = LayoutInflater.from(this).inflate(layoutId, null)
        mBGAProgressBar = contentView.findViewById<View>(R.id.progress_bar_view_loading) as BGAProgressBar
        mProgressWheel = contentView.findViewById<View>(R.id.progress_wheel_view_loading) as ProgressWheel
        mPopWindow.contentView = contentView
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.isFocusable = true
        // 设置PopupWindow外部区域是否可触摸
        mPopWindow.isOutsideTouchable = true
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView
    }

    /**
     * Posts to the current thread's Handler so the popup is shown after the current message
     * finishes, which lets it be called from onCreate before the decor view is attached. If the
     * overlay is already showing, only the bar and wheel state are updated. Example:
     * setLoading(true, false, true, 40) shows the bar at 40; a later call with 70 moves the bar to
     * 70 without showing the overlay again.
     */
    private fun showLoading(isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        Handler().post {
            // 显示进度时用进度条，否则用转圈
            if (isShowProgress) {
                mBGAProgressBar.visibility = View.VISIBLE
                mProgressWheel.visibility = View.GONE
                mBGAProgressBar.progress = progress
            } else {
                mBGAProgressBar.visibility = View.GONE
                mProgressWheel.visibility = View.VISIBLE
            }
            mPopWindow.isOutsideTouchable = isOutsideTouchable
            // Skips showing while the activity is finishing, because a popup cannot be attached to
            // a window that is going away.
            if (!mPopWindow.isShowing && !isFinishing) {
                mPopWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
            }
        }
    }

    /**
     * Dismisses only while the activity is not finishing; any exception from dismissing a popup
     * whose window is already gone is caught and printed.
     */
    private fun hideLoading() {
        if (mPopWindow.isShowing) {
            try {
                if (!mContext.isFinishing) {
                    mPopWindow.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * toggleSoftInput with zero flags shows the keyboard if it is hidden and hides it if it is
     * shown, across the whole window.
     */
    fun toggleSoft(view: EditText) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0,0)

    }

    /**
     * Focuses the field first and hides the keyboard in a posted runnable, once the view has a
     * window token to pass.
     */
    fun hideSoft(view: EditText) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.post(object : Runnable{
            override fun run() {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        })
    }

    /**
     * showSoftInput only works for a focused, attached view, so focus is requested and the call is
     * deferred with post.
     */
    fun showSoft(view: EditText) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.post(object : Runnable{
            override fun run() {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, 0)
            }
        })
    }

    open fun getData(isFirst: Boolean = true) {

    }
    open fun dealData(isFirst: Boolean = true) {

    }
    open fun dealError(isFirst: Boolean = true) {

    }
    /**
     * getData runs on an IO scheduler thread, so overrides must not touch views. dealData then
     * runs on the main thread with the same isFirst. Any exception thrown by getData reaches the
     * error action, and dealError runs on the main thread instead. The subscription is kept in
     * mSubscription.
     */
    fun queryDB(isFirst: Boolean = true) {
        addSub().add(Observable.create(object: Observable.OnSubscribe<Boolean> {
            override fun call(t: Subscriber<in Boolean>) {
                getData(isFirst)
                t.onNext(isFirst)
                t.onCompleted()
            }

        }).subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Boolean>{
                    override fun call(t: Boolean?) {
                        dealData(isFirst)
                    }

                },object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        dealError(isFirst)
                    }
                }))
    }


    /**
     * Forwarding the result lets UMShareAPI complete pending share and auth flows and call their
     * listeners.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //友盟分享回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 是否分享
     */
    var isShare = false

    /**
     * Hook called from MyUmShareListener.onResult after the overlay is hidden.
     */
    open fun shareResult(){

    }

    /**
     * Holds the activity through a WeakReference, so a pending share does not keep a destroyed
     * activity alive; each callback does nothing to the UI if it has been collected. onStart shows
     * the overlay and the other three callbacks hide it.
     */
    class MyUmShareListener(activity: BaseActivity, val web: UMWeb) : UMShareListener {
        val weakReference: WeakReference<BaseActivity> = WeakReference(activity)

        override fun onResult(platform: SHARE_MEDIA) {
            val weakReference = weakReference.get()
            weakReference?.setLoading(false)
            weakReference?.shareResult()
            Log.e("分享结果", platform.name + "=====" + Build.MANUFACTURER + "=====" + platform.ordinal + platform.getName() + "=====" + platform.getsharestyle(true) + "=====" + platform.getsharestyle(false) + "=====" + platform.getauthstyle(true) + "=====" + platform.getauthstyle(false))
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Log.e("分享取消结果", platform.name)
            val weakReference = weakReference.get()
            weakReference?.setLoading(false)
            weakReference?.showToast("取消分享")
        }

        override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {

            val weakReference = weakReference.get()
            weakReference?.setLoading(false)
            weakReference?.showToast("分享失败")
            Log.e("分享错误结果", platform.name)
            throwable.printStackTrace()
        }

        override fun onStart(platform: SHARE_MEDIA) {
            Log.e("分享开始", platform.name)
            val weakReference = weakReference.get()
            weakReference?.isShare = true
            weakReference?.setLoading(true)
            // For SHARE_MEDIA.SINA the description on the shared UMWeb is cleared as the share
            // starts.
            if (SHARE_MEDIA.SINA == platform) {
                web.setDescription("")
            }
        }
    }

    /**
     * Builds a UMWeb for url and, when isVod is true, a UMVideo with the same title, description
     * and thumbnail, which is then shared instead. The thumbnail is imageUrl, or the launcher icon
     * passed through StringUtil.changeColor when imageUrl is empty. Example: isVod=true with an
     * empty imageUrl shares a UMVideo with the recoloured icon, and the SINA description clearing
     * in onStart only affects the unused UMWeb.
     */
    fun shareContent(share_media: SHARE_MEDIA, url: String, title: String?, content: String, imageUrl: String, isVod: Boolean = false) {
        val web = UMWeb(url)

        val umShareListener = MyUmShareListener(mContext, web)

        web.title = title//标题
        if (TextUtils.isEmpty(imageUrl)) {
            val bitmap = StringUtil.changeColor(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
            web.setThumb(UMImage(this, bitmap))//缩略图
        } else {
            web.setThumb(UMImage(this, imageUrl))  //缩略图
        }
        web.description = content//描述
        var video: UMVideo? = null
        if (isVod) {
            video = UMVideo(url)
            video.title = title//标题
            video.description = content//描述
            if (TextUtils.isEmpty(imageUrl)) {
                val bitmap = StringUtil.changeColor(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
                video.setThumb(UMImage(this, bitmap))//缩略图
            } else {
                video.setThumb(UMImage(this, imageUrl))  //缩略图
            }
        }
        val shareAction = ShareAction(this).setPlatform(share_media).setCallback(umShareListener)
        if (isVod && video != null) {
            shareAction.withMedia(video)
        } else {
            shareAction.withMedia(web)
        }
        shareAction.share()
    }

    /**
     * The anonymous listener captures this activity strongly and never touches the overlay. On
     * success it shows a toast and dismisses the popupWindow passed in by the caller, if it is
     * still showing.
     */
    fun shareImage(share_media: SHARE_MEDIA, imageUrl: String, popupWindow: PopupWindow) {
        val umShareListener = object : UMShareListener {
            override fun onResult(platform: SHARE_MEDIA) {

                Log.e("分享结果", platform.name + platform.getName() + platform.getsharestyle(true) + platform.getsharestyle(false) + platform.getauthstyle(true) + platform.getauthstyle(false))
                    showToast("分享成功")
                    if (popupWindow.isShowing)
                        popupWindow.dismiss()
            }

            override fun onCancel(platform: SHARE_MEDIA) {
                Log.e("分享取消结果", platform.name)
                showToast("取消分享")
            }

            override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
                Log.e("分享错误结果", platform.name)
                throwable.printStackTrace()
               showToast("分享失败")
            }

            override fun onStart(platform: SHARE_MEDIA) {
                Log.e("分享开始", platform.name)
            }
        }
        val image = UMImage(this, imageUrl)
        // The shared image always carries the launcher icon as its thumbnail, whatever imageUrl
        // is.
        image.setThumb(UMImage(this, R.drawable.ic_launcher))
        ShareAction(this).setPlatform(share_media).withMedia(image).setCallback(umShareListener).share()
    }

    /**
     * QQ授权登录
     */
    fun qqLogin() {
        // The overlay stays up until UMListener reports cancel or error; on success it is left to
        // the requestQQLogin override to hide it.
        setLoading(true)
        UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.QQ, UMListener(mContext))
    }

    /**
     * 微信授权登录
     */
    fun weixinLogin() {
        setLoading(true)
        UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, UMListener(mContext))
    }

    /**
     * 新浪微博登录
     */
    fun weiboLogin() {
        setLoading(true)
        UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.SINA, UMListener(mContext))
    }

    /**
     * Weakly held auth callback shared by the three login methods. onComplete hides no overlay and
     * forwards uid, name and iconurl to requestQQLogin for QQ or requestThirdLogin for WEIXIN; for
     * SINA neither branch runs. The !! on each map lookup throws if that key is absent.
     */
    class UMListener(activity: BaseActivity) : UMAuthListener {
        private val weakReference: WeakReference<BaseActivity> = WeakReference(activity)

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            LogUtil.show("=======================wx====zhixing")
            val weakReference = weakReference.get()
            if (platform == SHARE_MEDIA.QQ) {
                weakReference?.requestQQLogin(data["uid"]!!,data["name"]!!,data["iconurl"]!!)
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                weakReference?.requestThirdLogin(data["uid"]!!,data["name"]!!,data["iconurl"]!!)
            }
        }

        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
            val weakReference = weakReference.get()
            weakReference?.setLoading(false)
            weakReference?.showToast("取消授权")
        }

        override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable) {
            val weakReference = weakReference.get()
            weakReference?.run {
                throwable.printStackTrace()
                setLoading(false)
                showToast("授权失败")
            }

        }

        override fun onStart(platform: SHARE_MEDIA?) {
            LogUtil.show("第三方登录--start")
        }
    }

    open  fun  requestThirdLogin(platformAccount: String, name: String, url: String){

    }

    open  fun  requestQQLogin(platformAccount: String, name: String, url: String) {

    }


    open  fun requestLike(objectType: Int,  objectId: Int, textView: TextView, eventType: String,textViewTip: TextView? = null, textViewTipLayout:View? = null){

    }

    open  fun requestCollect(objectType: Int, objectId: Int, textView: View?, eventType: String) {

    }

    open  fun requestCare(objectId: Int, textView: TextView, eventType: String, fromType: Int = 0) {

    }
    open fun requestCare(objectId: Int, view: View?, eventType: String){

    }

    /**
     * Returns the same Toast instance on every call after the first.
     */
    fun  toast(): Toast {
        if (mToast == null) {
            mToast = Toast(mContext)
        }
        return mToast!!
    }

    open fun initHandler() {

    }



    /**
     * Requests permissions only if at least 48 hours have passed since the last denial time stored
     * by setJujueQuxianTime; otherwise it goes straight to initHandler. Example: a denial stored
     * 10 hours ago gives getHoursByMs of 10, below 48, so no request is made. requestEach emits
     * one result per permission, so each denied one rewrites the time and opens its own dialog.
     * initHandler runs once the stream completes or fails.
     */
    fun requestPermissions() {
        val currentTimeMillis = System.currentTimeMillis()
        val timeNear = currentTimeMillis - getJujueQuxianTime(sharedPreferences(mContext))
        if (FormatTimeUtil.getHoursByMs(timeNear) >= 48) {
            val rxPermissions = RxPermissions(this)
            rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(Consumer<Permission> { permission ->
                    if (permission != null) {
                        if (permission.granted) {
                            // `permission.name` is granted !
                            LogUtil.show(permission.name + " is granted.")
                            if (permission.name.contains("WRITE_EXTERNAL_STORAGE")) {

                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            setJujueQuxianTime(sharedPreferences(mContext), System.currentTimeMillis())
                            // Denied permission without ask never again
                            LogUtil.show(permission.name + " is denied. More info should be provided.")
                            mContext.showPermissionDialog("需要访问 \"手机相关信息\"和\"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！")
                        } else {
                            setJujueQuxianTime(sharedPreferences(mContext), System.currentTimeMillis())
                            // Denied permission with ask never again
                            // Need to go to the settings
                            LogUtil.show(permission.name + " is denied.")
                            mContext.showPermissionDialog("需要访问 \"手机相关信息\"和\"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！")
                        }
                    }

                }, Consumer<Throwable> {
                    initHandler()
                }, Action {

                    initHandler()
                })
        } else {
            initHandler()
        }
    }

    /**
     * Installs a MaterialHeader tinted with the given colour resource, by default main_color.
     */
    fun initSrlMaterialHeader(srl: SmartRefreshLayout, @ColorRes color: Int = R.color.main_color) {
        val header = MaterialHeader(mContext)
        header.setColorSchemeColors(resources.getColor(color))
        srl.setRefreshHeader(header)
    }

    /**
     * canScrollVertically(-1) false means the list is at its top, and (1) false means it is at its
     * bottom. Example: with isLoadMore=false, load-more is refused even at the bottom, while
     * pull-to-refresh still works when the list is at the top.
     */
    fun initSrlRecycler(srl: SmartRefreshLayout, recycler_view: RecyclerView, isRefresh: Boolean = true, isLoadMore: Boolean = true) {
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View): Boolean {
                return isRefresh && !recycler_view.canScrollVertically(-1)
            }

            override fun canLoadMore(content: View): Boolean {
                return isLoadMore && !recycler_view.canScrollVertically(1)
            }
        })
    }

    /**
     * The AppBarLayout top is 0 or more only when the bar is fully expanded. Load-more checks the
     * content view SmartRefreshLayout passes in, not a particular list.
     */
    fun initCoordinatorRecycler(srl: SmartRefreshLayout, appBarLayout: AppBarLayout, isRefresh: Boolean = true, isLoadMore: Boolean = true) {
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View): Boolean {
                // AppBarLayout 完全展开时才允许下拉刷新
                return isRefresh && appBarLayout.top >= 0
            }

            override fun canLoadMore(content: View): Boolean {
                return isLoadMore && !content.canScrollVertically(1)
            }
        })
    }

    /**
     * Same boundary rules as initSrlRecycler, applied to a NestedScrollView.
     */
    fun initSrlNestScroll(srl: SmartRefreshLayout, nest_scroll_view: NestedScrollView, isRefresh: Boolean = true, isLoadMore: Boolean = true) {
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View): Boolean {
                return isRefresh && !nest_scroll_view.canScrollVertically(-1)
            }

            override fun canLoadMore(content: View): Boolean {
                return isLoadMore && !nest_scroll_view.canScrollVertically(1)
            }
        })
    }

    open fun startLoginFragment(isFinishAll: Boolean = true, isToken: Boolean = true, tipMessage: String = "") {

    }

    /**
     * The message is prefixed with the app name. The dialog is not cancelable, so only its two
     * buttons close it. The lateinit dialog is assigned before show(), so both click listeners can
     * read it. The positive button opens this package's app details settings page as a new task
     * that is kept out of history and recents.
     */
    fun showPermissionDialog(str: String = "需要访问 \"相册\"、\"摄像头\" 和 \"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！") {
        lateinit var openAppDetDialog: AlertDialog

        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.app_name) + str)
        builder.setPositiveButton("去设置", object : DialogInterface.OnClickListener{
            override fun onClick(dialogInterface: DialogInterface, which: Int) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                startActivity(intent)
                if (openAppDetDialog.isShowing) {
                    openAppDetDialog.dismiss()
                }
            }

        })
        builder.setCancelable(false)
        builder.setNegativeButton("暂不设置", object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, which: Int) {
                if (openAppDetDialog.isShowing) {
                    openAppDetDialog.dismiss()
                }
            }
        })
        openAppDetDialog = builder.create()
        if (!openAppDetDialog.isShowing) {
            openAppDetDialog.show()
        }
    }
    /**
     * -1 means no layout has been measured yet, so the first layout pass only records a position.
     */
    private var lastLocationHeight = -1

    /**
     * On every layout pass it takes the screen bottom of view and compares it with the previous
     * bottom; a change of more than 300 px is treated as the keyboard opening (bottom moved up) or
     * closing. Example: bottom 1800 to 1000 gives a difference of -800, so showKeyBoard(true, 800)
     * is called and 800 is saved as the keyboard height. Smaller shifts only update the stored
     * bottom.
     */
    fun addOnSoftKeyBoardVisibleListener(view: View) {
        this.globalLayoutView = view
        try {
            val sharedPreHeight = StringUtil.getKeyBoardHeight(mContext)
            LogUtil.show(" sharedPreHeight:" + sharedPreHeight, "location")
            onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val posArray = IntArray(2)
                    view.getLocationOnScreen(posArray)

                    val bot = posArray[1] + view.height
                    LogUtil.show("posArray[0]:" + posArray[0] + "=======posArray[1]:" + posArray[1] + "===lastLocationHeight:" + lastLocationHeight + "======bot:" + bot, "location")
                    if (lastLocationHeight != -1) {
                        val   heightDifference = bot - lastLocationHeight
                        val abs = Math.abs(heightDifference)
                        if (abs > 300) {
                            showKeyBoard(if (heightDifference >= 0) false else true , abs)
                            StringUtil.setKeyboardHeight(mContext, abs)
                        }
                    }
                    lastLocationHeight = bot
                }
            }
            view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    /**
     * The initViewData* hooks receive the type the caller passed to the matching requestApi*
     * method, so one override can tell several requests apart.
     */
    open    fun  initViewDataString(mContext: BaseActivity, type: Int, t: BaseResponse<String>){

    }
    open    fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>){

    }
    open    fun initViewDataPageList(mContext: BaseActivity, type: Int, isFirst: Boolean, t: BaseResponse<BasePageInfoBean<BaseDataBean>>){

    }
    open   fun initViewDataList(mContext: BaseActivity, type: Int, t:BaseResponse<List<BaseDataBean>>){

    }
    /**
     * While the loading page is visible, the failure replaces it with the error page. Otherwise
     * the overlay is hidden, and a toast is shown only for a non-empty errorInfo. It acts on the
     * mContext argument, not on this.
     */
    open   fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String ?){
        if (mContext!!.loadingIsVisible()) {
            mContext!!.setFailView(errorInfo)
        } else {
            mContext!!.setLoading(false)
            if (!TextUtils.isEmpty(errorInfo)) {
                mContext.showToast(errorInfo)
            }
        }
    }

    /**
     * Calls HttpClient.create() on every read; getHttpApi() below exposes the same value under its
     * plain JVM name.
     */
    @get:JvmName("httpApiValue")
    val httpApi: API get() = HttpClient.create()

    fun getHttpApi(): API = httpApi

    /**
     * The cast turns the wildcard Observable into the exact type the observer expects. Only
     * observeOn is applied, so the upstream thread is whatever the caller's api Observable uses.
     * isFirst is carried through to initViewDataPageList.
     */
    fun requestApiPageList(type: Int, isFirst: Boolean, api: Observable<out BaseResponse<out BasePageInfoBean<out BaseDataBean>>>, isInvokeSuperError: Boolean = false){
        mContext.addSub().add((api as Observable<BaseResponse<BasePageInfoBean<BaseDataBean>>>).observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverPageList(type,isFirst, mContext, isInvokeSuperError)))
    }
    fun requestApiEntity(type: Int, api: Observable<out BaseResponse<out BaseDataBean>>, isInvokeSuperError: Boolean = false){
        mContext.addSub().add((api as Observable<BaseResponse<BaseDataBean>>).observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverEntity(type, mContext,isInvokeSuperError )))
    }
    fun requestApiString(type: Int, api: Observable<BaseResponse<String>>, isInvokeSuperError: Boolean = false){
        mContext.addSub().add(api.observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverString(type, mContext,isInvokeSuperError )))
    }
    fun requestApiList(type: Int, api: Observable<out BaseResponse<out List<BaseDataBean>>>,
                       isInvokeSuperError: Boolean = false){
        mContext.addSub().add((api as Observable<BaseResponse<List<BaseDataBean>>>).observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverList(type, mContext,isInvokeSuperError )))
    }

    /**
     * Holds the activity in a WeakReference and calls initViewDataString only while it is neither
     * finishing nor destroyed. On error, the base HttpObserver handling runs first only when
     * isInvokeSuperError is true, and then initViewDataError runs under the same liveness check.
     */
    private class MyHttpObserverString(val type: Int, mContext: BaseActivity,
                                       val isInvokeSuperError: Boolean = false):HttpObserver<String>( mContext,mContext ){
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)

        override fun next(t: BaseResponse<String>) {
            val mContext = weakReferenceActivity.get()
            if (mContext != null&&!mContext.isFinishing&&!mContext.isDestroyed){
                mContext!!.initViewDataString(mContext, type, t)
            }
        }

        override fun error(errorInfo: String?) {
            if (isInvokeSuperError)super.error(errorInfo)
            val mContext = weakReferenceActivity.get()
            if (mContext != null&&!mContext.isFinishing&&!mContext.isDestroyed){
                mContext!!.initViewDataError(mContext, type, errorInfo)
            }
        }
    }
    /**
     * Same flow as MyHttpObserverString, delivering single-entity responses to initViewDataEntity.
     */
    private class MyHttpObserverEntity(val type: Int, mContext: BaseActivity,
                                       val isInvokeSuperError: Boolean = false):HttpObserver<BaseDataBean>( mContext,mContext ){
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)

        override fun next(t: BaseResponse<BaseDataBean>) {
            val mContext = weakReferenceActivity.get()
            if (mContext != null&&!mContext.isFinishing&&!mContext.isDestroyed){
                mContext!!.initViewDataEntity(mContext, type, t)
            }
        }

        override fun error(errorInfo: String?) {
            if (isInvokeSuperError)super.error(errorInfo)
            val mContext = weakReferenceActivity.get()
            if (mContext != null&&!mContext.isFinishing&&!mContext.isDestroyed){
                mContext!!.initViewDataError(mContext, type, errorInfo)
            }
        }
    }
    /**
     * Same flow as MyHttpObserverString, delivering list responses to initViewDataList.
     */
    private class MyHttpObserverList(val type: Int, mContext: BaseActivity,
                                     val isInvokeSuperError: Boolean = false):HttpObserver<List<BaseDataBean>>( mContext,mContext ){
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)

        override fun next(t: BaseResponse<List<BaseDataBean>>) {
            val mContext = weakReferenceActivity.get()
            if (mContext != null&&!mContext.isFinishing&&!mContext.isDestroyed){
                mContext!!.initViewDataList(mContext, type, t)
            }
        }

        override fun error(errorInfo: String?) {
            if (isInvokeSuperError)super.error(errorInfo)
            val mContext = weakReferenceActivity.get()
            if (mContext != null&&!mContext.isFinishing&&!mContext.isDestroyed){
                mContext!!.initViewDataError(mContext, type, errorInfo)
            }
        }
    }
    /**
     * Same flow as MyHttpObserverString, with isFirst kept so initViewDataPageList can tell a
     * first page from a later one. Unlike the other three, isInvokeSuperError has no default here.
     */
    private class MyHttpObserverPageList(val type: Int, val isFirst: Boolean, mContext: BaseActivity,
                                         val isInvokeSuperError: Boolean):HttpObserver<BasePageInfoBean<BaseDataBean>>( mContext,mContext ){
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)

        override fun next(t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
            val mContext = weakReferenceActivity.get()
            if (mContext != null&&!mContext.isFinishing&&!mContext.isDestroyed){
                mContext!!.initViewDataPageList(mContext, type,isFirst, t)
            }
        }

        override fun error(errorInfo: String?) {
            if (isInvokeSuperError)super.error(errorInfo)
            val mContext = weakReferenceActivity.get()
            if (mContext != null&&!mContext.isFinishing&&!mContext.isDestroyed){
                mContext!!.initViewDataError(mContext, type, errorInfo)
            }
        }
    }

    companion object {
        val TAG = "baseactivity"
    }
}
