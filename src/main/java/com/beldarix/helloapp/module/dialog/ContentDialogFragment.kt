/*
 * Shows a dialog with a title, an optional icon to the left of the title, scrollable body text and
 * a close button. newInstance packs its arguments into a Bundle, and onCreate copies them back
 * into fields. initView then reads those fields to set up the views and the cancel rules.
 * onCreateView and setUserVisibleHint build the root layout through initRootLayout. onStart
 * measures the root layout and sizes the dialog window to fit it.
 */
package com.beldarix.helloapp.module.dialog

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

class ContentDialogFragment : BaseDialogFragment() {

    private var content: String = ""
    private var title: String = ""
    /**
     * A value of 0 makes setCompoundDrawablesWithIntrinsicBounds draw no icon beside the title.
     */
    private var imgResources: Int = 0
    private var isSys: Boolean = true//是否系统显示
    /**
     * Controls both cancel paths: touching outside the dialog and the back key.
     */
    private var isCancel: Boolean = true//能否取消
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    companion object {
        /**
         * The values go into the arguments Bundle so that Android can restore them if it recreates
         * the fragment; isCancel defaults to true.
         */
        fun newInstance(content: String, title: String, imgResources: Int, isSys: Boolean, isCancel: Boolean = true): ContentDialogFragment {
            val dialog = ContentDialogFragment()
            val bundle = Bundle()
            bundle.putString("content", content)
            bundle.putString("title", title)
            bundle.putInt("imgResources", imgResources)
            bundle.putBoolean("isSys", isSys)
            bundle.putBoolean("isCancel", isCancel)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getString returns null for a missing key, so this throws if the arguments were not
            // built by newInstance.
            content = arguments?.getString("content")!!
            title = arguments?.getString("title")!!
            imgResources = arguments?.getInt("imgResources")!!
            isSys = arguments?.getBoolean("isSys")!!
            isCancel = arguments?.getBoolean("isCancel")!!
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_content
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the root layout only once, and only after the view exists and the fragment
        // becomes visible.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        // The view returned by super is ignored; the base class's mView is what gets shown.
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so a dialog created with isCancel = false stays
        // open; returning false lets the default cancel run.
        dialog.setOnKeyListener { dialog, keyCode, event -> if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) true else false }
        mView.findViewById<ImageButton>(R.id.back_img).setOnClickListener {
            // FastClickUtil drops rapid repeat taps, so dismiss is not called twice.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        val tv = mView.findViewById<TypeFaceTextView>(R.id.title_text)
        tv.text = title
        mView.findViewById<TypeFaceTextView>(R.id.title_text).setCompoundDrawablesWithIntrinsicBounds(imgResources, 0, 0, 0)
        val contentT = mView.findViewById<TypeFaceTextView>(R.id.content_text)
        contentT.text = content
        // Lets content longer than the view's height scroll inside the TextView itself.
        contentT.movementMethod = ScrollingMovementMethod.getInstance()

    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs for width and height, so measuredHeight is the
        // content's natural height. That height is passed to setDialogHeight with centre gravity,
        // MATCH_PARENT width and the platform dialog animation.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, android.view.Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    private fun initData() {}
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {//初始化
        }
    }

    override fun retry() {
        super.retry()
    }
}
