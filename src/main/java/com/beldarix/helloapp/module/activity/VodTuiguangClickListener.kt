/*
 * Validates a tap on VodTuiguangActivity and opens a ZhifuDialogFragment. It requires a selected
 * image, a non-null info and a non-empty mList, toasts on the first failed check, and lets
 * VodTuiguangDismissListener handle the dialog's dismissal.
 */
package com.beldarix.helloapp.module.activity

import android.view.View
import cn.beldarix.baseframe.util.showToast
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import com.beldarix.helloapp.widget.LayoutPhotoSelect

class VodTuiguangClickListener(val activity:VodTuiguangActivity):View.OnClickListener {
    override fun onClick(v: View?) {
        // A click that isFastClick flags is dropped with no feedback.
        if (!activity.isFastClick()) {
            val layoutPhotoSelect = activity.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
            if (layoutPhotoSelect.getCurrentRealImgListSize() <= 0) {
                showToast(activity.mContext, "请选择要推广的视频")
            } else if (activity.info == null) {
                showToast(activity.mContext, "请选择要推广的视频")
            } else if (activity.mList.isEmpty()) {
                showToast(activity.mContext, "暂无推广套餐选择")
            } else {
                val dialog = ZhifuDialogFragment.newInstance("0", 6)
                // The !! relies on the null check above, and the listener keeps the info captured
                // now.
                dialog.setMOnDismissListener(VodTuiguangDismissListener(activity, activity.info!!))
                dialog.show(activity.getSupportFragmentManager(), ZhifuDialogFragment::class.java.name)
            }
        }
    }
}
