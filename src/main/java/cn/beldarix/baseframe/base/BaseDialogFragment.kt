/*
 * Base class for dialogs that share the page-status handling of BaseFragment. onCreate takes the
 * hosting BaseActivity; onCreateView registers with EventBus and returns an empty FrameLayout. A
 * later call to initRootLayout inflates the real layout into that frame, wraps getEmptyLayout() in
 * an EmptyLayout and calls initView. The BaseView methods route status changes to that EmptyLayout
 * and loading to the activity. onDestroy unregisters and, unless isClearAlpha is false, makes the
 * activity window opaque again.
 */
package cn.beldarix.baseframe.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.bean.DaojuInfoBean
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.FootNoDataLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 对话框基类：与 BaseFragment 相同的布局初始化与状态页，外加窗口大小与回调
 */
abstract class BaseDialogFragment : DialogFragment(), BaseView {

    /**
     * 对话框的回调，实现者只重写用到的方法
     */
    interface OnDismissListener {
        fun onConfirmClick() {}
        fun onConfirmClick(content: String) {}
        fun onConfirmClick(daojuInfoBean: DaojuInfoBean?) {}
        fun onConfirmClick(type: Int, objectId: Int, userId: Int) {}
        fun onConfirmClick(goodId: Int, goodsAttrId: String, goodsAttrName: String, goodsSpecId: String, goodsSpecName: String, goodsSpecPrice: String) {}
        fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {}
        fun onDismissClick() {}
        fun onDismissClick(type: Int) {}
        fun onDismiss(contentComment: CharSequence) {}
        fun onDismiss(o: Any?) {}
    }

    /**
     * Getters and setters renamed with JvmName here and below avoid clashing with the explicit
     * getMView, isInitView, isInitRoot, getMEmptyLayout, setClearAlpha and setMOnDismissListener
     * functions.
     */
    @get:JvmName("mViewValue")
    lateinit var mView: View
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: BaseActivity
    lateinit var mViewBottom: View
    @get:JvmName("mEmptyLayoutValue")
    var mEmptyLayout: EmptyLayout? = null

    /**
     * isInitView turns true once the empty frame exists; isInitRoot turns true after
     * initRootLayout, which guards against inflating twice.
     */
    @get:JvmName("initViewFlag")
    var isInitView = false
    @get:JvmName("initRootFlag")
    var isInitRoot = false

    /**
     * 关闭时是否恢复界面透明度；连着打开下一个对话框时设为 false
     */
    @set:JvmName("clearAlphaSet")
    var isClearAlpha = true

    @set:JvmName("setMOnDismissListenerField")
    var mOnDismissListener: OnDismissListener? = null

    fun isInitView(): Boolean = isInitView

    fun isInitRoot(): Boolean = isInitRoot

    fun getMView(): View = mView

    fun getMEmptyLayout(): EmptyLayout? = mEmptyLayout

    fun setMOnDismissListener(listener: OnDismissListener?): BaseDialogFragment {
        // Returning this allows chaining, such as setting the listener and then showing the dialog
        // in one expression.
        mOnDismissListener = listener
        return this
    }

    fun setOnDismissListener(listener: OnDismissListener?) {
        mOnDismissListener = listener
    }

    abstract fun getLayoutId(): Int

    abstract fun getEmptyLayout(): View

    abstract fun initView(mView: View)

    /**
     * Default retry only puts the loading page back; subclasses override it to reload and then
     * report the result.
     */
    open fun retry() {
        mEmptyLayout?.showLoading()
    }

    open fun showKeyBoard(isShow: Boolean, height: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mContext = activity as BaseActivity
        // Theme 0 keeps the default dialog theme and only removes the title.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onCreateView can run again for the same fragment while it is still registered, and
        // EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // An empty frame is returned so the real layout can be inflated later by initRootLayout.
        mView = FrameLayout(mContext)
        isInitView = true
        return mView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BusEvent) {
    }

    /**
     * Must run after onCreateView, because it uses mView. The getEmptyLayout() view needs a parent
     * inside the inflated layout, or EmptyLayout has nowhere to put its status page. initView
     * receives the outer frame, not the inflated view.
     */
    open fun initRootLayout() {
        if (!isInitRoot) {
            // Inflating against the frame with attachToRoot false gives the view the frame's
            // layout params before addView.
            val view = LayoutInflater.from(mContext).inflate(getLayoutId(), mView as ViewGroup, false)
            (mView as ViewGroup).addView(view)
            mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), 1)
            mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
                override fun retry() {
                    this@BaseDialogFragment.retry()
                }
            })
            mViewBottom = FootNoDataLayout(mContext)
            initView(mView)
            isInitRoot = true
        }
    }

    /**
     * 设置对话框窗口的高、宽、位置与动画
     */
    fun setDialogHeight(height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, gravity: Int = Gravity.CENTER,
                        width: Int = ViewGroup.LayoutParams.MATCH_PARENT, animStyle: Int = android.R.style.Animation_Dialog) {
        // Returns silently until the dialog has a window.
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Positive sizes and MATCH_PARENT are kept; anything else becomes WRAP_CONTENT. Example:
        // 600 gives 600 px, while 0 or -2 gives WRAP_CONTENT.
        window.setLayout(width, if (height > 0 || height == ViewGroup.LayoutParams.MATCH_PARENT) height else ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(gravity)
        window.setWindowAnimations(animStyle)
        // Dims the activity behind the dialog window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    fun setClearAlpha(isClear: Boolean) {
        isClearAlpha = isClear
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The activity check skips the reset when the fragment is no longer attached.
        if (isClearAlpha && activity != null) {
            val params = mContext.window.attributes
            params.alpha = 1f
            mContext.window.attributes = params
        }
    }

    fun showLoading() {
        mEmptyLayout?.showLoading()
    }

    override fun showContentView() {
        // Only a loading or empty page is replaced with content, so an error page stays until
        // retry.
        if (loadingIsVisible()) {
            mEmptyLayout?.showContent()
        }
    }

    override fun setFailView(errorText: String?) {
        mEmptyLayout?.showError(errorText)
    }

    override fun loadingIsVisible(): Boolean {
        // With no EmptyLayout yet this reports true, so the error path calls setFailView, which
        // then does nothing.
        return mEmptyLayout?.isShowLoading ?: true
    }

    override fun setNoDataView() {
        mEmptyLayout?.showEmpty()
    }

    override fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        // Loading is shown by the hosting activity, not inside the dialog.
        mContext.setLoading(isActive, isOutsideTouchable, isShowProgress, progress)
    }

    override fun getToken(): String {
        return sharedPreferences(mContext).getToken()
    }
}
