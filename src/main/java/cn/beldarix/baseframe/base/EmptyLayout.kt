/*
 * Keeps four exclusive state flags and builds the status page the first time a non-content state
 * is shown; content alone never builds it. Every showX call funnels into show(), which sets the
 * flags and toggles the spinner, image, title, message and retry views. Extra text, image or
 * colour is applied afterwards only when the page exists.
 */
package cn.beldarix.baseframe.base

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import cn.beldarix.baseframe.R

/**
 * 页面状态切换：加载中、空数据、加载失败、内容。
 * 状态页作为 targetView 的兄弟插入到它的父布局中（同样的 LayoutParams），
 * 显示状态页时隐藏 targetView，显示内容时恢复。
 * relativeWho 为 1 时状态页铺满 targetView 的位置。
 */
class EmptyLayout(private val context: BaseActivity, private val targetView: View, private val relativeWho: Int) {

    interface onRetryListener {
        fun retry()
    }

    /**
     * Called when the retry text is tapped; with no listener set, the tap does nothing.
     */
    private var mRetryListener: onRetryListener? = null
    private var statusView: LinearLayout? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var imageView: ImageView
    private lateinit var titleText: TextView
    private lateinit var messageText: TextView
    private lateinit var retryText: TextView
    /**
     * Both settings are stored even before the page exists and are applied when ensureStatusView
     * builds it.
     */
    private var isNest = false
    private var isWhiteBg = true

    /**
     * Only show() changes these; exactly one of content, empty or error is true, and the empty
     * state also sets isShowLoading.
     */
    var isShowLoading = false
        private set
    var isShowContent = true
        private set
    var isShowEmpty = false
        private set
    var isShowError = false
        private set

    fun setmRetryListener(listener: onRetryListener) {
        mRetryListener = listener
    }

    /**
     * 嵌套在滑动布局中时，状态页高度随内容
     */
    fun setIsNest(isNest: Boolean) {
        this.isNest = isNest
        // When not nested, the page copies the target's height, or MATCH_PARENT if the target has
        // no params. Example: a 300 px target gives a 300 px page.
        statusView?.layoutParams?.height = if (isNest) ViewGroup.LayoutParams.WRAP_CONTENT else targetView.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
    }

    fun setWhiteBg(isWhiteBg: Boolean) {
        this.isWhiteBg = isWhiteBg
        statusView?.setBackgroundColor(if (isWhiteBg) Color.WHITE else Color.TRANSPARENT)
    }

    private fun ensureStatusView(): LinearLayout? {
        // Built once and reused afterwards.
        statusView?.let { return it }
        // A target without a parent gives null, so show() updates the flags but draws nothing; the
        // next call tries again.
        val parent = targetView.parent as? ViewGroup ?: return null
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        view.gravity = Gravity.CENTER
        view.setBackgroundColor(if (isWhiteBg) Color.WHITE else Color.TRANSPARENT)
        progressBar = ProgressBar(context)
        imageView = ImageView(context)
        titleText = TextView(context)
        titleText.setTextColor(context.resources.getColor(R.color.black))
        messageText = TextView(context)
        messageText.setTextColor(context.resources.getColor(R.color.gray_9))
        retryText = TextView(context)
        retryText.text = "点击重试"
        retryText.setTextColor(context.resources.getColor(R.color.main_color))
        retryText.setPadding(40, 20, 40, 20)
        retryText.setOnClickListener {
            mRetryListener?.retry()
        }
        // Children stack top to bottom in this order, centred in the vertical layout.
        for (child in arrayOf(progressBar, imageView, titleText, messageText, retryText)) {
            view.addView(child, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // 状态页用一份自己的 LayoutParams（与 targetView 共用时，嵌套的 WRAP_CONTENT 会把 targetView 也改成包裹内容）
        val params = when (val p = targetView.layoutParams) {
            is LinearLayout.LayoutParams -> LinearLayout.LayoutParams(p)
            is android.widget.RelativeLayout.LayoutParams -> android.widget.RelativeLayout.LayoutParams(p)
            is android.widget.FrameLayout.LayoutParams -> android.widget.FrameLayout.LayoutParams(p)
            is ViewGroup.MarginLayoutParams -> ViewGroup.MarginLayoutParams(p)
            else -> ViewGroup.LayoutParams(p)
        }
        // Inserted directly after the target, so the target at index 0 puts the page at index 1 in
        // the parent's child order.
        parent.addView(view, parent.indexOfChild(targetView) + 1, params)
        if (isNest) {
            // Set on the page's own copied params, so the target's height is unchanged.
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        statusView = view
        return view
    }

    private fun show(loading: Boolean, empty: Boolean, error: Boolean) {
        // The empty page counts as the loading page, so that showContentView leaves it once data comes.
        isShowLoading = loading || empty
        isShowEmpty = empty
        isShowError = error
        // Content is true only when loading, empty and error are all false.
        isShowContent = !loading && !empty && !error
        if (isShowContent) {
            // Nothing is built for content; an unbuilt page stays null.
            statusView?.visibility = View.GONE
            targetView.visibility = View.VISIBLE
            return
        }
        // No page can exist without a parent, so the views below are left untouched.
        val view = ensureStatusView() ?: return
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        imageView.visibility = if (empty) View.VISIBLE else View.GONE
        // Hidden on every change; only showEmpty with a non-empty title shows it again.
        titleText.visibility = View.GONE
        // The message is hidden while loading and shown for the empty and error states.
        messageText.visibility = if (loading) View.GONE else View.VISIBLE
        retryText.visibility = if (error) View.VISIBLE else View.GONE
        view.visibility = View.VISIBLE
        targetView.visibility = View.GONE
    }

    fun showLoading() {
        show(true, false, false)
    }

    fun showContent() {
        show(false, false, false)
    }

    fun showError(text: String?) {
        show(false, false, true)
        // If the page could not be built, the text views are uninitialized lateinit fields and
        // touching them would throw.
        if (statusView != null) {
            // A null or empty message falls back to the string resource.
            messageText.text = if (text.isNullOrEmpty()) context.getString(R.string.weizhi_cuowu_text) else text
        }
    }

    fun showEmpty() {
        showEmpty(R.drawable.ic_no_data, "暂无数据")
    }

    fun showEmpty(resId: Int) {
        showEmpty(resId, "暂无数据")
    }

    fun showEmpty(resId: Int, text: String) {
        show(false, true, false)
        if (statusView != null) {
            imageView.setImageResource(resId)
            messageText.text = text
        }
    }

    fun showEmpty(resId: Int, text: String, title: String) {
        showEmpty(resId, text)
        // An empty title leaves the title hidden, as show() set it.
        if (statusView != null && title.isNotEmpty()) {
            titleText.text = title
            titleText.visibility = View.VISIBLE
        }
    }

    fun showEmpty(resId: Int, text: String, bgColor: Int) {
        showEmpty(resId, text)
        // bgColor is a colour resource id, resolved through getColor. The colour stays until
        // setWhiteBg is called, because show() never resets the background.
        statusView?.setBackgroundColor(context.resources.getColor(bgColor))
    }
}
