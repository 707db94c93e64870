/*
 * Handles confirm on the prop dialog by recording the chosen prop's count and id on the activity,
 * then either sending the accept request or, on a zero count, showing a toast and opening the
 * activity's input dialog.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.DaojuInfoBean
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.dialog.DaojuJiedanDialogFragment

/** "接单" 点击 "确定" 后的消失监听器 */
class JiedanDismissListener(
        val listener: JiedanClickListener,
        /** 接单道具选择对话框 */
        val fragment: DaojuJiedanDialogFragment) : BaseDialogFragment.OnDismissListener {


    override fun onConfirmClick(daojuInfoBean: DaojuInfoBean?) {
        // 点击 "确定"
        daojuInfoBean?.let {
            // A null bean skips everything, and these values are stored before the zero check
            // reads daojuNum.
            listener.activity.daojuNum = it.userAmount
            listener.activity.propId = it.id
            // For example, a prop with userAmount 0 gets the toast and the input dialog, while
            // userAmount 3 calls requestJiedan.
            if (listener.activity.daojuNum == 0) {
                fragment.setClearAlpha(false)
                showToast(listener.activity.mContext, "道具数量不足,请购买")
                listener.activity.findViewById<TypeFaceTextView>(R.id.action_text_right)
                        .also { textView ->
                            listener.activity.openInputContentDialog(textView, listener.activity.propId)
                        }
            } else {
                listener.activity.requestJiedan()
            }
        }
    }
}
