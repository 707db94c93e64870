/*
 * Shows a tip dialog with scrollable message text, a confirm button, a cancel button that can be
 * hidden, and an optional paishe button. newInstance packs the options into the fragment
 * arguments, onCreate reads them back into fields, and initView applies them to the inflated
 * layout and wires the buttons. Each button dismisses the dialog first and then reports to
 * mOnDismissListener. Confirm calls onConfirmClick; cancel and paishe call onDismissClick with
 * CANCEL_ACTION or CHONGXIN_PAISHE. onStart sizes the dialog from the measured height of
 * root_layout.
 */
package com.beldarix.helloapp.module.dialog

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.VideoBaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

class AppVideoTipDialogFragment : VideoBaseDialogFragment() {

    private var content = ""
    private var isHideCancel = false
    private var isPaishe = false
    /**
     * isCancel controls both touch-outside cancelling and back-key handling; it defaults to true,
     * so a fragment built without arguments stays cancelable.
     */
    private var isCancel = true

    companion object {
        /**
         * Result code 1, passed to onDismissClick by the cancel button; any code can read it, but
         * only this class can assign it.
         */
        var CANCEL_ACTION = 1
            private set
        /**
         * Result code 0, passed by the paishe button, so listeners can tell it apart from
         * CANCEL_ACTION (1).
         */
        val CHONGXIN_PAISHE = 0

        /**
         * The options travel in the arguments Bundle rather than in constructor parameters, which
         * is why onCreate reads them back instead of newInstance setting fields.
         */
        fun newInstance(content: String, isCancel: Boolean = true, isHideCancel: Boolean = false, isPaishe: Boolean = false): AppVideoTipDialogFragment {
            val args = Bundle()
            val fragment = AppVideoTipDialogFragment()
            args.putString("content", content)
            args.putBoolean("isCancel", isCancel)
            args.putBoolean("isHideCancel", isHideCancel)
            args.putBoolean("isPaishe", isPaishe)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<View>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Without arguments the declared field defaults stay in place: empty content, cancelable,
        // cancel shown, paishe hidden.
        if (args != null) {
            content = args.getString("content")
            isCancel = args.getBoolean("isCancel")
            isPaishe = args.getBoolean("isPaishe")
            isHideCancel = args.getBoolean("isHideCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_app
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the root layout only once the view is initialised, the page is visible, and
        // isInitRoot is still false, which keeps repeated visibility changes from initialising
        // twice.
        if (isInitView && isVisibleToUser && !isInitRoot) {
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
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        dialog.setCanceledOnTouchOutside(isCancel)
        // Swallow the back key when the dialog is not cancelable
        dialog.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        if (isHideCancel) {
            val cancelBtn = mView.findViewById<TypeFaceTextView>(R.id.cancel_text)
            cancelBtn.visibility = View.GONE
            val cancelLine = mView.findViewById<View>(R.id.cancel_text_line)
            cancelLine.visibility = View.GONE
        }
        // Both the divider and the button are switched to VISIBLE, so the layout must hide them by
        // default.
        if (isPaishe) {
            val paisheLine = mView.findViewById<View>(R.id.paishe_text_line)
            paisheLine.visibility = View.VISIBLE
            val paishe = mView.findViewById<TypeFaceTextView>(R.id.paishe_text)
            paishe.visibility = View.VISIBLE
        }
        val contentText = mView.findViewById<TypeFaceTextView>(R.id.content_text)
        contentText.text = content
        // ScrollingMovementMethod lets long content scroll inside the text view.
        contentText.movementMethod = ScrollingMovementMethod.getInstance()

        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // Clicks are dropped while FastClickUtil.isFastClick() returns true; otherwise the
            // dialog is dismissed before the listener hears about it.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick()
                }
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(CANCEL_ACTION)
                }
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.paishe_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(CHONGXIN_PAISHE)
                }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // MeasureSpec.UNSPECIFIED imposes no size limit, so measuredHeight is the height the
        // content asks for. That height goes to setDialogHeight with Gravity.CENTER, full-width
        // layout and the platform dialog animation.
        mView!!.findViewById<View>(R.id.root_layout).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        setDialogHeight(mView!!.findViewById<View>(R.id.root_layout).measuredHeight, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    private fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        super.retry()
    }


}
