/*
 * Base fragment that gives each page an empty FrameLayout root, a loading/empty/error wrapper, a
 * popup loading overlay, EventBus registration and typed network request helpers. onCreate must
 * run first because it sets mContext. onCreateView then creates mView. After that a subclass calls
 * initRootLayout, which inflates getLayoutId() into mView and builds mEmptyLayout. Until then, the
 * state methods that go through mEmptyLayout do nothing. Each requestApi* method subscribes a
 * private observer that reads the fragment and activity through weak references and passes the
 * response, tagged with the caller's type, to an overridable initViewData* hook.
 */
package cn.beldarix.baseframe.base

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.FootNoDataLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class BaseFragment : Fragment(), BaseView {
    /**
     * The JvmName annotations on these getters rename the generated accessors, so they do not
     * clash on the JVM with the explicit getMView, getMViewBottom, isInitView and isInitRoot
     * functions below.
     */
    @get:JvmName("mViewValue")
    lateinit var mView: FrameLayout
    /**
     * Set in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: BaseActivity
    /**
     * Never null, because setKeyWord stores "" in place of null.
     */
    private var keywordSearch: String = ""
    /**
     * A single popup per fragment. createLoading configures it, showLoading shows it and
     * hideLoading dismisses it.
     */
    private val mPopWindow: PopupWindow = PopupWindow()
    /**
     * Assigned only inside initRootLayout, so getMViewBottom throws if it is called before that.
     */
    @get:JvmName("mViewBottomValue")
    lateinit var mViewBottom: View
    /**
     * onCreateView sets this true, and nothing in this class clears it.
     */
    @get:JvmName("initViewFlag")
    var isInitView = false
    /**
     * Guards initRootLayout so the subclass layout is inflated and initView runs once. onResume
     * also checks it before touching the loading state.
     */
    @get:JvmName("initRootFlag")
    var isInitRoot = false

    fun isInitView(): Boolean = isInitView

    fun isInitRoot(): Boolean = isInitRoot

    fun getMView(): FrameLayout = mView

    fun getMViewBottom(): View = mViewBottom

    /**
     * Delegates to the open getKeyWord/setKeyWord, so subclass overrides also apply when the value
     * is read or written as a property. Both accessors are renamed to avoid a JVM signature clash
     * with those functions.
     */
    @get:JvmName("keyWordValue")
    @set:JvmName("keyWordSet")
    var keyWord: String
        get() = getKeyWord()
        set(value) = setKeyWord(value)
    /**
     * Null until initRootLayout. Every call on it uses ?., so loading, empty and error requests
     * made earlier are silently skipped.
     */
    var mEmptyLayout: EmptyLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment is not attached (!!) or if the host activity is not a
        // BaseActivity (cast).
        mContext = activity!! as BaseActivity
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only logs the visibility change. Nothing here triggers loading.
        LogUtil.show(
            "====setUserVisibleHint===" + isVisibleToUser + "===========" + javaClass.name
                    + "====isInitView===" + isInitView + "===isHasPrentFragment==" + isHasPrentFragment()
                    + ""
            , "setUserVisibleHint"
        )
    }
    

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.show("${javaClass.simpleName}=========fragment----------------onCreateView")
        LogUtil.show(
            "onCreateView=========" + javaClass.name + "======isHasPrentFragment==" + isHasPrentFragment() + "===isUserVisible==" + isUserVisible(),
            "setUserVisibleHint"
        )
        // onCreateView can run again when the view is recreated, while onDestroy unregisters only
        // once. EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Each call creates a fresh, empty container. The subclass layout is added into it later
        // by initRootLayout.
        mView = FrameLayout(mContext)
        isInitView = true

        return mView
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BusEvent) {

    }

    //是否登录成功回调，当登录后是否要操作的逻辑
    open fun loginSuccess() {

    }

    //判断当前fragment及其上层fragment是否都对用户可见
    open fun isUserVisible(): Boolean {
        // Checks at most two ancestor levels. Example: own hint true, parent true, grandparent
        // false gives false. With no parent the result is just the fragment's own userVisibleHint.
        // Ancestors above the grandparent are ignored.
        val isUserVisible = this.getParentFragment()?.let { parent ->
            //看看上层是否是可见
            parent.getParentFragment()?.let { parentParent ->//上层上层是否是可见
                if (parentParent.userVisibleHint && parent.userVisibleHint && userVisibleHint) true else false
            }
                ?: if (parent.userVisibleHint && userVisibleHint) true else false//没有上层上层直接判断上层
        }
            ?: userVisibleHint
        LogUtil.show(
            "生命周期-isUserVisible:" + isUserVisible + ""
            , this
        )
        return isUserVisible
    }

    //判断是否有父fragment
    open fun isHasPrentFragment(): Boolean {
        // True exactly when getParentFragment() is non-null.
        val isHasPrentFragment = this.getParentFragment()?.let {
            true
        }
            ?: false
        return isHasPrentFragment
    }

    //加载数据的函数
    open fun loadData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this)
    }

    //刷新页面的函数
    open fun requestSearchData() {

    }

    //点击底部刷新
    open fun clickBottomRefresh() {

    }

    /**
     * Maps null to "", keeping keywordSearch non-null.
     */
    open fun setKeyWord(keyword: String?) {
        if (null != keyword) {
            keywordSearch = keyword
        } else {
            keywordSearch = ""
        }
    }

    open fun getKeyWord(): String {
        return keywordSearch
    }

    /**
     * Requires onCreateView to have run, because mView is lateinit. addView without params gives
     * the inflated root FrameLayout's default MATCH_PARENT size. initView runs only after the
     * layout is attached, so lookups inside mView find its views. The flag is set last, so an
     * exception part-way leaves isInitRoot false and the layout can be inflated again on the next
     * call.
     */
    open fun initRootLayout() {
        if (!isInitRoot) {
            val view = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
            mView.addView(view)
            mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho())
            // Routes the empty layout's retry action to the overridable retry(), so subclasses
            // decide what a retry reloads.
            mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
                override fun retry() {
                    this@BaseFragment.retry()
                }
            })
            mViewBottom = FootNoDataLayout(mContext)
            initView(mView)
            setFootRate()
            createLoading()
            isInitRoot = true
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot) {
        }

    }

    override fun onResume() {
        super.onResume()
        LogUtil.show("${javaClass.simpleName}=========fragment----------------onresume")
        // While the host activity's isShare flag is set, the loading overlay is dismissed on
        // resume, but only once the root layout exists.
        if (isInitRoot) {
            if (mContext.isShare) {
                setLoading(false)
            }

        }
    }

    /**
     * If the layout has no R.id.srl, findViewById returns null and ?. skips the call. The catch
     * also covers a view with that id that is not a SmartRefreshLayout.
     */
    private fun setFootRate() {
        try {
            val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
            srl?.setFooterMaxDragRate(3f)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The default only switches back to the loading page. Subclasses override it to actually
     * repeat their request.
     */
    open fun retry() {
        mEmptyLayout?.showLoading()
    }

    open fun showLoading() {
        mEmptyLayout?.showLoading()
    }

    override fun showContentView() {
        // Only a visible loading or empty page is switched to content, so an error page that is
        // already showing stays.
        if (loadingIsVisible()) {
            mEmptyLayout?.showContent()
        }
    }

    /**
     * The two overloads differ only by the extra title. Both use R.drawable.ic_no_data unless an
     * image is passed.
     */
    fun setNoDataView(noDataText: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout?.showEmpty(resource, noDataText)
    }

    fun setNoDataView(noDataText: String, title: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout?.showEmpty(resource, noDataText, title)
    }

    //获取跟随view的mRelativeWho
    open fun getRelativeWho(): Int {
        return 1
    }

    override fun setFailView(errorText: String?) {
        mEmptyLayout?.showError(errorText)
    }

    override fun loadingIsVisible(): Boolean {
        // Returns true before initRootLayout, so initViewDataError treats that state as "loading"
        // and calls setFailView, which then does nothing.
        return mEmptyLayout?.isShowLoading ?: true
    }

    fun isHideContent(): Boolean {
        // Returns true when no EmptyLayout exists yet.
        return !(mEmptyLayout?.isShowContent ?: false)
    }

    fun isShowEmpty(): Boolean {
        return mEmptyLayout?.isShowEmpty ?: false

    }

    /**
     * Read fresh from shared preferences on every call.
     */
    override fun getToken(): String {
        return sharedPreferences(mContext).getToken()
    }

    override fun httpMessage(message: String) {
        super.httpMessage(message)
    }

    /**
     * isShowProgress and progress are not used. true shows the popup overlay and false dismisses
     * it.
     */
    override fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        if (isActive) {
            showLoading(isOutsideTouchable)
        } else if (!isActive) {
            hideLoading()

        }
    }

    override fun setNoDataView() {
        mEmptyLayout?.showEmpty()
    }

    /**
     * The overlay fills the window and sits on an empty ColorDrawable background, so only the
     * inflated view_loading content is visible. It fades in and out with the system dialog
     * animation.
     */
    private fun createLoading(layoutId: Int = R.layout.view_loading) {
        val contentView = LayoutInflater.from(mContext).inflate(layoutId, null)
        mPopWindow.contentView = contentView
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView
    }

    /**
     * The show is posted to a Handler on the calling thread's looper, so it runs after the current
     * message, when the fragment's view is more likely to be attached to a window. Nothing is
     * shown if the activity is finishing or isShare is set. Focusable follows isOutsideTouchable,
     * so a dismissible overlay also takes focus.
     */
    private fun showLoading(isOutsideTouchable: Boolean) {
        val mHandler = Handler()
        mHandler.post {
            try {
                if (mContext.isFinishing || mContext.isShare) {
                } else {
                    mPopWindow.isOutsideTouchable = isOutsideTouchable
                    mPopWindow.isFocusable = isOutsideTouchable
                    // The anchor is the fragment's own root view. If it is missing or has no
                    // window, the call throws, and the catch below only prints the exception.
                    mPopWindow.showAtLocation(this@BaseFragment.view, Gravity.CENTER, 0, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Called once from initRootLayout, with the FrameLayout root, after the subclass layout has
     * been added.
     */
    abstract fun initView(mView: View)
    abstract fun getLayoutId(): Int
    /**
     * This view is handed to EmptyLayout, which switches it between loading, empty, error and
     * content.
     */
    abstract fun getEmptyLayout(): View
    /**
     * Runs on an IO thread when started by queryDB, so it must not touch views. Its results are
     * handled in dealData.
     */
    open fun getData() {

    }

    open fun dealData() {

    }

    /**
     * Runs getData on Schedulers.io, emits one value, and then calls dealData on the main thread.
     * The subscription is added to the host activity's addSub() collection.
     */
    fun queryDB() {
        mContext.addSub().add(
            Observable.create(Observable.OnSubscribe<Boolean> {
                getData()
                it.onNext(true)
                it.onCompleted()
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { dealData() }
        )

    }

    /**
     * Dismisses only a showing popup, and only while the activity is not finishing. A failing
     * dismiss is caught and printed.
     */
    internal fun hideLoading() {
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
     * Success hooks, empty by default. type is the tag the caller passed to the matching
     * requestApi* method, so one override can tell several requests apart.
     */
    open fun initViewDataString(mContext: BaseActivity, mFragment: BaseFragment, type: Int, t: BaseResponse<String>) {
    }

    open fun initViewDataEntity(
        mContext: BaseActivity,
        mFragment: BaseFragment,
        type: Int,
        t: BaseResponse<BaseDataBean>
    ) {
    }


    open fun initViewDataPageList(
        mContext: BaseActivity,
        mFragment: BaseFragment,
        type: Int,
        isFirst: Boolean,
        t: BaseResponse<BasePageInfoBean<BaseDataBean>>
    ) {
    }

    open fun initViewDataList(mContext: BaseActivity, mFragment: BaseFragment, type: Int, t: BaseResponse<List<BaseDataBean>>) {

    }

    /**
     * Example: an error arriving while the loading page shows replaces it with the error page. If
     * content is already visible, both the fragment's and the activity's overlays are hidden and a
     * toast shows errorInfo. A null or empty errorInfo gives no toast.
     */
    open fun initViewDataError(mContext: BaseActivity, mFragment: BaseFragment, type: Int, errorInfo: String?) {
        if (mFragment.loadingIsVisible()) {
            mFragment.setFailView(errorInfo)
        } else {
            mFragment.setLoading(false)
            mContext.setLoading(false)
            if (TextUtils.isEmpty(errorInfo)) {

            } else {
                showToast(mContext, errorInfo)

            }
        }
    }

    /**
     * Returns whatever HttpClient.create() gives on each call. The httpApi property below does the
     * same.
     */
    fun getHttpApi(): API {
        return HttpClient.create()
    }

    /** The same API as getHttpApi(), for callers that write it as a property. */
    @get:JvmName("httpApiValue")
    val httpApi: API
        get() = HttpClient.create()

    /**
     * Each observer reads the activity and fragment back from weak references. It drops the result
     * if either is gone, if the fragment is detached, or if the activity is finishing or
     * destroyed. With isInvokeSuperError, HttpObserver's own error handling runs before that
     * check.
     */
    private class MyHttpObserverString(val type: Int, mContext: BaseActivity, mFragment: BaseFragment, val isInvokeSuperError: Boolean = false) : HttpObserver<String>(mContext, mFragment) {
        val weakReferenceActivity = WeakReference<BaseActivity>(mContext)
        val weakReferenceFragment = WeakReference<BaseFragment>(mFragment)
        override fun next(t: BaseResponse<String>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null || mFragment?.getActivity() == null || mContext.isFinishing || mContext.isDestroyed) return
            mFragment?.initViewDataString(mContext, mFragment, type, t)

        }

        override fun error(errorInfo: String?) {
            if (isInvokeSuperError) super.error(errorInfo)
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null || mFragment?.getActivity() == null || mContext.isFinishing || mContext.isDestroyed) return
            mFragment?.initViewDataError(mContext, mFragment, type, errorInfo)
        }

    }

    private class MyHttpObserverEntity(val type: Int, mContext: BaseActivity, mFragment: BaseFragment, val isInvokeSuperError: Boolean = false) : HttpObserver<BaseDataBean>(mContext, mFragment) {
        val weakReferenceActivity = WeakReference<BaseActivity>(mContext)
        val weakReferenceFragment = WeakReference<BaseFragment>(mFragment)
        override fun next(t: BaseResponse<BaseDataBean>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null || mFragment?.getActivity() == null || mContext.isFinishing || mContext.isDestroyed) return

            mFragment?.initViewDataEntity(mContext, mFragment, type, t)
        }

        override fun error(errorInfo: String?) {
            if (isInvokeSuperError) super.error(errorInfo)
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null || mFragment?.getActivity() == null || mContext.isFinishing || mContext.isDestroyed) return

            mFragment?.initViewDataError(mContext, mFragment, type, errorInfo)
        }

    }

    private class MyHttpObserverList(val type: Int, mContext: BaseActivity, mFragment: BaseFragment, val isInvokeSuperError: Boolean = false) : HttpObserver<List<BaseDataBean>>(mContext, mFragment) {
        val weakReferenceActivity = WeakReference<BaseActivity>(mContext)
        val weakReferenceFragment = WeakReference<BaseFragment>(mFragment)
        override fun next(t: BaseResponse<List<BaseDataBean>>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null || mFragment?.getActivity() == null || mContext.isFinishing || mContext.isDestroyed) return

            mFragment?.initViewDataList(mContext, mFragment, type, t)
        }

        override fun error(errorInfo: String?) {
            if (isInvokeSuperError) super.error(errorInfo)
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null || mFragment?.getActivity() == null || mContext.isFinishing || mContext.isDestroyed) return

            mFragment?.initViewDataError(mContext, mFragment, type, errorInfo)
        }

    }

    /**
     * Also carries isFirst through to initViewDataPageList, so the hook can tell a first page from
     * a later one.
     */
    private class MyHttpObserverPageList(val type: Int, val isFirst: Boolean, mContext: BaseActivity, mFragment: BaseFragment, val isInvokeSuperError: Boolean) : HttpObserver<BasePageInfoBean<BaseDataBean>>(mContext, mFragment) {
        //使用弱引用
        val weakReferenceActivity = WeakReference<BaseActivity>(mContext)
        val weakReferenceFragment = WeakReference<BaseFragment>(mFragment)
        override fun next(t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null || mFragment?.getActivity() == null || mContext.isFinishing || mContext.isDestroyed) return

            mFragment?.initViewDataPageList(mContext, mFragment, type, isFirst, t)
        }

        override fun error(errorInfo: String?) {
            if (isInvokeSuperError) super.error(errorInfo)
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null || mFragment?.getActivity() == null || mContext.isFinishing || mContext.isDestroyed) return

            mFragment?.initViewDataError(mContext, mFragment, type, errorInfo)
        }

    }

    /**
     * The unchecked cast lets callers pass observables of subtypes. Responses are only read here,
     * and erasure makes the cast a no-op at runtime. Only observeOn is set, so the caller's api
     * decides the thread the request runs on.
     */
    fun requestApiPageList(
        type: Int, isFirst: Boolean, api: Observable<out BaseResponse<out BasePageInfoBean<out BaseDataBean>>>,
        isInvokeSuperError: Boolean = false
    ) {
        mContext.addSub().add(
            (api as Observable<BaseResponse<BasePageInfoBean<BaseDataBean>>>)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverPageList(type, isFirst, mContext, this, isInvokeSuperError))
        )

    }

    /**
     * Same flow as requestApiPageList, but the response goes to initViewDataEntity.
     */
    fun requestApiEntity(
        type: Int, api: Observable<out BaseResponse<out BaseDataBean>>,
        isInvokeSuperError: Boolean = false
    ) {
        mContext.addSub().add(
            (api as Observable<BaseResponse<BaseDataBean>>)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverEntity(type, mContext, this, isInvokeSuperError))
        )

    }

    /**
     * No cast is needed because the type is fixed as BaseResponse<String>. The response goes to
     * initViewDataString.
     */
    fun requestApiString(type: Int, api: Observable<BaseResponse<String>>, isInvokeSuperError: Boolean = false) {
        mContext.addSub().add(
            api
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverString(type, mContext, this, isInvokeSuperError))
        )

    }


    /**
     * Same flow as requestApiPageList, but the response goes to initViewDataList.
     */
    fun requestApiList(
        type: Int, api: Observable<out BaseResponse<out List<out BaseDataBean>>>,
        isInvokeSuperError: Boolean = false
    ) {
        mContext.addSub().add(
            (api as Observable<BaseResponse<List<BaseDataBean>>>)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverList(type, mContext, this, isInvokeSuperError))
        )

    }
}
