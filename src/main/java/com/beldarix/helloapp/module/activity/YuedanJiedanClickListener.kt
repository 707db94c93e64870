/*
 * Handles the Jiedan click. It shows a DaojuJiedanDialogFragment built for activity.mListType. On
 * confirm, it copies the chosen prop's userAmount and id into the activity's daojuNum and propId
 * fields, which later activity calls read. With none owned, it shows a toast and opens the
 * activity's input dialog instead of sending a request. Otherwise it calls requestJiedan.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.DaojuInfoBean
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.dialog.DaojuJiedanDialogFragment

class YuedanJiedanClickListener(private val activity: YuedanDetailActivity) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (!activity.mContext.isFastClick()) {
            val fragment = DaojuJiedanDialogFragment.newInstance("接单",activity.mListType)
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(daojuInfoBean: DaojuInfoBean?) {
                    // A null bean on confirm is ignored and leaves the activity fields unchanged.
                    if (daojuInfoBean != null) {
                        activity.daojuNum = daojuInfoBean.userAmount
                        activity.propId = daojuInfoBean.id
                        // Both fields are written before this check, so a zero count still
                        // replaces any earlier propId.
                        if (activity.daojuNum == 0) {
                            fragment.setClearAlpha(false)
                            showToast(activity.mContext, "道具数量不足,请购买")
                            // The right action text view and the new propId are passed, so the
                            // input dialog works with the prop that was just chosen.
                            activity.openInputContentDialog(activity.findViewById<TypeFaceTextView>(R.id.action_text_right),activity.propId)
                        } else {
                            activity.requestJiedan()
                        }
                    }
                }
            }
            fragment.show(activity.supportFragmentManager, DaojuJiedanDialogFragment::class.java.name)
        }
    }
}
