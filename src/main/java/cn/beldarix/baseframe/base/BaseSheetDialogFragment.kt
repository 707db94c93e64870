/*
 * Bottom-sheet counterpart of BaseDialogFragment. The lifecycle is the same: the host BaseActivity
 * is taken in onCreate, and onCreateView registers with EventBus and returns an empty frame.
 * initRootLayout fills the frame and sets up the EmptyLayout. The BaseView calls go to that
 * EmptyLayout and to the activity. It sets no dialog style and does not touch the activity window
 * alpha on destroy.
 */
package cn.beldarix.baseframe.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 底部弹出的对话框基类，布局初始化与状态页同 BaseDialogFragment
 */
abstract class BaseSheetDialogFragment : BottomSheetDialogFragment(), BaseView {

    /**
     * Listener methods have empty defaults, so implementers override only the callbacks they use.
     */
    interface OnDismissListener {
        fun onConfirmClick(content: String) {}
        fun onDismissClick(type: Int) {}
        fun getResult(tag: String, result: String) {}
    }

    /**
     * JvmName renames here and below keep the property accessors apart from the explicit getMView,
     * isInitView, isInitRoot, setMOnDismissListener and setClearAlpha functions.
     */
    @get:JvmName("mViewValue")
    lateinit var mView: View
    lateinit var mContext: BaseActivity
    @get:JvmName("mEmptyLayoutValue")
    var mEmptyLayout: EmptyLayout? = null

    @get:JvmName("initViewFlag")
    var isInitView = false
    @get:JvmName("initRootFlag")
    var isInitRoot = false

    @set:JvmName("clearAlphaSet")
    var isClearAlpha = true

    @set:JvmName("setMOnDismissListenerField")
    var mOnDismissListener: OnDismissListener? = null

    fun isInitView(): Boolean = isInitView

    fun isInitRoot(): Boolean = isInitRoot

    fun getMView(): View = mView

    fun setMOnDismissListener(listener: OnDismissListener?) {
        mOnDismissListener = listener
    }

    fun setClearAlpha(isClear: Boolean) {
        isClearAlpha = isClear
    }

    abstract fun getLayoutId(): Int

    abstract fun getEmptyLayout(): View

    abstract fun initView(mView: View)

    open fun retry() {
        mEmptyLayout?.showLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host is not a BaseActivity; later mContext uses depend
        // on this assignment.
        mContext = activity as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Skips registering when already registered, since EventBus throws on a second register of
        // the same object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mView = FrameLayout(mContext)
        isInitView = true
        return mView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BusEvent) {
    }

    /**
     * Call only after onCreateView has created mView. The isInitRoot flag makes repeated calls
     * no-ops. The getEmptyLayout() view must already sit inside the inflated layout so the status
     * page can be placed beside it.
     */
    open fun initRootLayout() {
        if (!isInitRoot) {
            val view = LayoutInflater.from(mContext).inflate(getLayoutId(), mView as ViewGroup, false)
            (mView as ViewGroup).addView(view)
            mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), 1)
            mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
                override fun retry() {
                    this@BaseSheetDialogFragment.retry()
                }
            })
            initView(mView)
            isInitRoot = true
        }
    }

    /**
     * isPercent 为 true 时 height 是屏幕高度的百分比
     */
    fun setDialogHeight(height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
                        animStyle: Int = 0, x: Int = 0, y: Int = 0, isPercent: Boolean = false) {
        // Does nothing until the dialog has a window.
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Multiplying before dividing keeps small percentages from truncating to 0. Example: 55 on
        // a 1920 px screen gives 1920 * 55 / 100 = 1056 px; with isPercent false, height is used
        // as is.
        val realHeight = if (isPercent) resources.displayMetrics.heightPixels * height / 100 else height
        window.setLayout(width, realHeight)
        // The window is always pinned to the bottom; x and y then shift it from there.
        window.setGravity(Gravity.BOTTOM)
        val params = window.attributes
        params.x = x
        params.y = y
        window.attributes = params
        // 0 keeps the window's existing animation.
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun showLoading() {
        mEmptyLayout?.showLoading()
    }

    override fun showContentView() {
        // Swaps to content only from the loading or empty page, so an error page stays.
        if (loadingIsVisible()) {
            mEmptyLayout?.showContent()
        }
    }

    override fun setFailView(errorText: String?) {
        mEmptyLayout?.showError(errorText)
    }

    override fun loadingIsVisible(): Boolean {
        // Reports true before initRootLayout, so failures then go to setFailView, which does
        // nothing.
        return mEmptyLayout?.isShowLoading ?: true
    }

    override fun setNoDataView() {
        mEmptyLayout?.showEmpty()
    }

    override fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        mContext.setLoading(isActive, isOutsideTouchable, isShowProgress, progress)
    }

    override fun getToken(): String {
        return sharedPreferences(mContext).getToken()
    }
}
