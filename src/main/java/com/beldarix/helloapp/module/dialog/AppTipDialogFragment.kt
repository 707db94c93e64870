/*
 * A centered confirm/cancel dialog configured only through arguments. newInstance writes each
 * option into a Bundle, onCreate reads them back into fields, and initView applies them to the
 * title, text, buttons and back-key handling. Each button passes a fast-click guard, dismisses if
 * isFinish is set, and then reports through mOnDismissListener: confirm via onConfirmClick and
 * cancel via onDismissClick. onStart measures the content at screen width and sizes the window to
 * that height.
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
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R

/**
 * 确认/取消提示框。isTitle 时消息的第一行作为标题；isShowCancel 为 false 时只有确认按钮且不能取消；
 * isFinish 为 true 时点按钮后关闭对话框。
 */
class AppTipDialogFragment : BaseDialogFragment() {
    /**
     * These defaults apply only when there are no arguments; with arguments from newInstance,
     * onCreate overwrites all eight.
     */
    private var message = ""
    private var isTitle = false
    private var isShowCancel = true
    private var confirmStr = "确定"
    private var cancelStr = "取消"
    private var confirmColor = R.color.main_color
    private var cancelColor = R.color.black
    private var isFinish = true

    companion object {
        fun newInstance(message: String,
                        isTitle: Boolean = false,
                        isShowCancel: Boolean = true,
                        confirmStr: String = "确定",
                        cancelStr: String = "取消",
                        @ColorRes confirmColor: Int = R.color.main_color,
                        @ColorRes cancelColor: Int = R.color.black,
                        isFinish: Boolean = true): AppTipDialogFragment {
            val fragment = AppTipDialogFragment()
            // Options go into arguments rather than straight into fields, so they survive the
            // system recreating the fragment.
            fragment.arguments = Bundle().apply {
                putString("message", message)
                putBoolean("isTitle", isTitle)
                putBoolean("isShowCancel", isShowCancel)
                putString("confirmStr", confirmStr)
                putString("cancelStr", cancelStr)
                putInt("confirmColor", confirmColor)
                putInt("cancelColor", cancelColor)
                putBoolean("isFinish", isFinish)
            }
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_app
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            message = it.getString("message") ?: ""
            isTitle = it.getBoolean("isTitle")
            isShowCancel = it.getBoolean("isShowCancel")
            confirmStr = it.getString("confirmStr") ?: "确定"
            cancelStr = it.getString("cancelStr") ?: "取消"
            // The colors are resource ids, not color values; initView resolves them through
            // resources.getColor.
            confirmColor = it.getInt("confirmColor")
            cancelColor = it.getInt("cancelColor")
            isFinish = it.getBoolean("isFinish")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // With the cancel button hidden, touching outside does not close the dialog either.
        dialog.setCanceledOnTouchOutside(isShowCancel)
        // Returning true consumes the key. It is true only for back while the cancel button is
        // hidden, so otherwise back closes the dialog as usual.
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !isShowCancel }
        val titleText = mView.findViewById<TypeFaceTextView>(R.id.title_text)
        val contentText = mView.findViewById<TypeFaceTextView>(R.id.content_text)
        // The title split needs a newline at index > 0. For example, "Notice\nBody" gives the
        // title "Notice" and the text "Body". A message that starts with a newline or has none is
        // shown whole, with the title hidden.
        val index = message.indexOf("\n")
        if (isTitle && index > 0) {
            titleText.text = message.substring(0, index)
            contentText.text = message.substring(index + 1)
        } else {
            titleText.visibility = View.GONE
            contentText.text = message
        }
        val confirmText = mView.findViewById<TypeFaceTextView>(R.id.confirm_text)
        confirmText.text = confirmStr
        confirmText.setTextColor(resources.getColor(confirmColor))
        confirmText.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // With isFinish false the dialog stays open after either button, and the listener
                // is still called.
                if (isFinish) {
                    dismiss()
                }
                mOnDismissListener?.onConfirmClick()
            }
        }
        val cancelText = mView.findViewById<TypeFaceTextView>(R.id.cancel_text)
        cancelText.text = cancelStr
        cancelText.setTextColor(resources.getColor(cancelColor))
        if (!isShowCancel) {
            cancelText.visibility = View.GONE
            // The divider next to the cancel button is hidden too, so confirm stands alone.
            mView.findViewById<View>(R.id.cancel_text_line).visibility = View.GONE
        }
        cancelText.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isFinish) {
                    dismiss()
                }
                // Cancel reports through onDismissClick, the same callback a click would use in
                // the other dialogs, so the listener tells the two buttons apart by which callback
                // fires.
                mOnDismissListener?.onDismissClick()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is exactly the screen width and the height is unspecified, so measuredHeight
        // is the content's natural height at that width, which becomes the window height.
        mView.measure(View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        setDialogHeight(mView.measuredHeight, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }
}
