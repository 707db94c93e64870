/*
 * A centered dialog with a title and one text box whose length limit and keyboard type come from
 * arguments. newInstance writes the options into a Bundle, onCreate reads them back, and initView
 * applies them and wires the buttons. Confirm trims the text and, when it is non-empty, passes it
 * to onConfirmClick and then dismisses. Empty input shows a toast and keeps the dialog open.
 */
package com.beldarix.helloapp.module.dialog

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R

/**
 * 输入一段内容（数量、金额等）的对话框，确认时把内容交给 onConfirmClick(content)
 */
class InputContentDialogFragment : BaseDialogFragment() {
    private var title = ""
    private var hint = ""
    /**
     * A value of 0 or below means no length limit is set.
     */
    private var maxLength = 0
    private var isInputNumber = false
    private var isInputFloat = false

    companion object {
        fun newInstance(title: String, hint: String, maxLength: Int, isInputNumber: Boolean, isInputFloat: Boolean): InputContentDialogFragment {
            val fragment = InputContentDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("title", title)
                putString("hint", hint)
                putInt("maxLength", maxLength)
                putBoolean("isInputNumber", isInputNumber)
                putBoolean("isInputFloat", isInputFloat)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_dialog_input_content

    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title") ?: ""
            hint = it.getString("hint") ?: ""
            maxLength = it.getInt("maxLength")
            isInputNumber = it.getBoolean("isInputNumber")
            isInputFloat = it.getBoolean("isInputFloat")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TypeFaceTextView>(R.id.title_text).text = title
        val edit = mView.findViewById<TypeFaceEditText>(R.id.content_edit)
        edit.hint = hint
        // Assigning filters replaces any set in the layout. LengthFilter stops input at maxLength
        // characters; for example, 6 blocks a seventh digit.
        if (maxLength > 0) {
            edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        }
        // Float wins when both flags are set, allowing digits and a decimal point such as 12.5.
        // With neither flag set, the layout's input type is kept.
        if (isInputFloat) {
            edit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        } else if (isInputNumber) {
            edit.inputType = InputType.TYPE_CLASS_NUMBER
        }
        mView.findViewById<View>(R.id.cancel_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        mView.findViewById<View>(R.id.confirm_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val content = edit.text.toString().trim()
                if (content.isEmpty()) {
                    // The toast uses the hint as its prompt, or the title when no hint was given.
                    showToast(mContext, if (hint.isEmpty()) title else hint)
                } else {
                    // The listener gets the trimmed text unparsed; for example, " 12 " arrives as
                    // "12", and any conversion to a number is the caller's.
                    mOnDismissListener?.onConfirmClick(content)
                    dismiss()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Wrap-content height, centered, full width, with the standard dialog animation.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }
}
