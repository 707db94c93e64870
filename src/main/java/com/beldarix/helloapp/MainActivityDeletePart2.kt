/*
 * Dialog listener whose confirm and dismiss callbacks only delegate to the OnDismissListener
 * defaults, so answering the dialog triggers no extra action here.
 */
package com.beldarix.helloapp

import cn.beldarix.baseframe.base.VideoBaseDialogFragment

import com.beldarix.helloapp.module.dialog.AppVideoTipDialogFragment

/**
 * 删除动态视频切片
 */
class MainActivityDeletePart2 : VideoBaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        super.onConfirmClick()
    }

    override fun onDismissClick(type: Int) {
        super.onDismissClick(type)
        if (type == AppVideoTipDialogFragment.CANCEL_ACTION) {
        }
    }
}
