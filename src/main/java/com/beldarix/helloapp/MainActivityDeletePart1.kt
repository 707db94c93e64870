/*
 * Listener for a video dialog that, after the default confirm handling, finishes the activity
 * carried by the given DeletePartEvent; a dismissal gets only the default handling.
 */
package com.beldarix.helloapp

import cn.beldarix.baseframe.alivc.DeletePartEvent
import cn.beldarix.baseframe.base.VideoBaseDialogFragment

import com.beldarix.helloapp.module.dialog.AppVideoTipDialogFragment

/**
 * 删除动态视频切片
 */
class MainActivityDeletePart1(
    private val event: DeletePartEvent
) : VideoBaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        super.onConfirmClick()
        event.activity.finish()
    }

    override fun onDismissClick(type: Int) {
        super.onDismissClick(type)
        if (type == AppVideoTipDialogFragment.CHONGXIN_PAISHE) {
        }
    }
}
