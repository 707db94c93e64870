/*
 * Bottom sheet for typing a comment or a reply. The caller passes the target, the reply target and
 * any earlier draft. initView fills the box, onStart anchors the dialog at the bottom and raises
 * the keyboard, and the send button hands the trimmed text to mOnDismissListener.onConfirmClick
 * before dismissing. On every dismissal, including the one after a send, onDismiss reports what
 * the box holds at that moment, so the caller can keep it as the next draft.
 */
package com.beldarix.helloapp.module.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

/**
 * 描述：评论输入框。发送时回调 onConfirmClick，关闭时把输入框里的文字回调 onDismiss，下次打开时带回
 */
class PinglunDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(objectType: Int, objectId: Int, replyId: Int, content: String, contentHint: String): PinglunDialogFragment {
            val fragment = PinglunDialogFragment()
            val bundle = Bundle()
            bundle.putInt("objectType", objectType)
            bundle.putInt("objectId", objectId)
            bundle.putInt("replyId", replyId)
            bundle.putString("content", content)
            bundle.putString("contentHint", contentHint)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These fields are filled from the newInstance arguments in onCreate, and the two strings fall
     * back to empty when absent.
     */
    private var objectType = 0
    private var objectId = 0
    private var replyId = 0
    private var content = ""
    private var contentHint = ""

    override fun getEmptyLayout(): View = getMView().findViewById<LinearLayout>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.fragment_dialog_pinglun

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectType = it.getInt("objectType")
            objectId = it.getInt("objectId")
            replyId = it.getInt("replyId")
            content = it.getString("content") ?: ""
            contentHint = it.getString("contentHint") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return getMView()
    }

    override fun initView(mView: View) {
        val editText = mView.findViewById<TypeFaceEditText>(R.id.pinglun_edit)
        // An empty contentHint shows the default hint instead of a blank one.
        editText.hint = if (contentHint.isEmpty()) "说点什么..." else contentHint
        editText.setText(content)
        // Puts the cursor after a restored draft.
        editText.setSelection(editText.text?.length ?: 0)
        mView.findViewById<TypeFaceTextView>(R.id.send_text).setOnClickListener {
            // Repeated taps are ignored, and input made only of whitespace trims to empty and is
            // refused.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            val text = editText.text.toString().trim()
            if (text.isEmpty()) {
                showToast(mContext, "请输入评论内容")
                return@setOnClickListener
            }
            // Calls onConfirmClick with the stored target, the reply target, the trimmed text, an
            // empty string and objectType.
            mOnDismissListener?.onConfirmClick(objectId, replyId, text, "", objectType)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        // The keyboard is shown on open, and the window resizes so the input stays above it.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val editText = getMView().findViewById<TypeFaceEditText>(R.id.pinglun_edit)
        editText.requestFocus()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // 没发出去的文字交还给调用方
        if (isInitRoot()) {
            mOnDismissListener?.onDismiss(getMView().findViewById<TypeFaceEditText>(R.id.pinglun_edit).text.toString())
        }
    }
}
