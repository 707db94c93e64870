/*
 * Shows a tip dialog with a title, a message, confirm and cancel labels and colors that the caller
 * can set, and an optional paishe button. newInstance stores every option in the arguments Bundle,
 * onCreate copies them into fields and forwards isShowAlpha to setClearAlpha, and initView applies
 * them to the inflated layout and wires the buttons. Each button dismisses the dialog and then
 * notifies mOnDismissListener: confirm through onConfirmClick, cancel through onDismissClick(0),
 * paishe through onDismissClick(1). These codes are the reverse of AppVideoTipDialogFragment,
 * where cancel sends 1 and paishe sends 0, so a listener shared by both dialogs must know which
 * one it serves. onStart sizes the dialog from root_layout's measured height.
 */
package com.beldarix.helloapp.module.dialog

import android.os.Bundle
import android.support.annotation.ColorRes
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

class AppWithTitleTipDialogFragment : BaseDialogFragment() {

    private var title = ""
    private var content = ""
    private var isHideCancel = false
    private var isPaishe = false
    private var isCancel = true
    private var confirmStr = ""
    private var cancelString = ""
    /**
     * The color fields hold color resource ids, not color values; initView resolves them through
     * resources.getColor.
     */
    private var confirmColor = R.color.main_color
    private var cancelColor = R.color.black

    companion object {

        fun newInstance(title: String,
                        content: String,
                        confirmStr: String = "确定",
                        @ColorRes confirmColor: Int = R.color.main_color,
                        isHideCancel: Boolean = false,
                        cancelString: String = "取消",
                        @ColorRes cancelColor: Int = R.color.black,
                        isPaishe: Boolean = false,
                        isShowAlpha: Boolean = true,
                        isCancel: Boolean = true): AppWithTitleTipDialogFragment {
            val args = Bundle()
            val fragment = AppWithTitleTipDialogFragment()
            args.putString("title", title)
            args.putString("content", content)
            args.putString("confirmStr", confirmStr)
            args.putString("cancelString", cancelString)
            args.putInt("confirmColor", confirmColor)
            args.putInt("cancelColor", cancelColor)
            args.putBoolean("isCancel", isCancel)
            args.putBoolean("isShowAlpha", isShowAlpha)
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
        // When arguments are missing, the declared field defaults remain. The colors and flags
        // then match newInstance's defaults, but title, content and both button labels stay empty
        // strings.
        if (args != null) {
            confirmStr = args.getString("confirmStr")
            cancelString = args.getString("cancelString")
            confirmColor = args.getInt("confirmColor")
            cancelColor = args.getInt("cancelColor")
            content = args.getString("content")
            title = args.getString("title")
            isCancel = args.getBoolean("isCancel")
            isPaishe = args.getBoolean("isPaishe")
            isHideCancel = args.getBoolean("isHideCancel")
            setClearAlpha(args.getBoolean("isShowAlpha"))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_app_with_title
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs the same initRootLayout and initData pair as onCreateView, but only when the view
        // is initialised, the page becomes visible, and isInitRoot is still false.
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
        // A non-cancelable dialog also loses its cancel button, leaving confirm and, if enabled,
        // paishe as the only exits. For example, isCancel = false with isHideCancel = false still
        // hides cancel_text and its divider.
        if (isHideCancel || !isCancel) {
            val cancelBtn = mView.findViewById<TypeFaceTextView>(R.id.cancel_text)
            cancelBtn.visibility = View.GONE
            val cancelLine = mView.findViewById<View>(R.id.cancel_text_line)
            cancelLine.visibility = View.GONE
        }
        if (isPaishe) {
            val paisheLine = mView.findViewById<View>(R.id.paishe_text_line)
            paisheLine.visibility = View.VISIBLE
            val paishe = mView.findViewById<TypeFaceTextView>(R.id.paishe_text)
            paishe.visibility = View.VISIBLE
        }
        val titleText = mView.findViewById<TypeFaceTextView>(R.id.title_text)
        titleText.text = title
        val contentText = mView.findViewById<TypeFaceTextView>(R.id.content_text)
        contentText.text = content

        val confirmText = mView.findViewById<TypeFaceTextView>(R.id.confirm_text)
        confirmText.text = confirmStr
        // getColor turns the stored resource id into the actual color before it is applied to the
        // confirm label.
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setTextColor(mView.resources.getColor(confirmColor))
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick()
                }
            }
        }
        val cancelStr = mView.findViewById<TypeFaceTextView>(R.id.cancel_text)
        cancelStr.text = cancelString
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setTextColor(mView.resources.getColor(cancelColor))
        // This listener is attached even when the button was set to GONE above; a GONE view
        // receives no clicks, so it only fires while cancel is shown.
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(0)
                }
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.paishe_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
                if (mOnDismissListener != null) {
                    // The paishe button reports code 1 to onDismissClick.
                    mOnDismissListener?.onDismissClick(1)
                }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Measuring with UNSPECIFIED yields root_layout's unconstrained content height. That
        // height goes to setDialogHeight with Gravity.CENTER, full-width layout and the platform
        // dialog animation. onStart runs after onCreateView, so mView and root_layout exist by
        // then.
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
