/*
 * Opens a prop-selection dialog for accepting the order, passing the activity's list type; what
 * happens on confirm is decided later by JiedanDismissListener.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.module.dialog.DaojuJiedanDialogFragment

/** "接单" 点击监听器 */
class JiedanClickListener(val activity: YuedanDetailActivity) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (!activity.mContext.isFastClick()) {
            DaojuJiedanDialogFragment.newInstance("接单", activity.mListType)
                    .apply {
                        // The dialog itself is handed to the dismiss listener so the listener can
                        // change the dialog after confirm.
                        mOnDismissListener = JiedanDismissListener(this@JiedanClickListener, this)
                    }.show(activity.supportFragmentManager, DaojuJiedanDialogFragment::class.java.name)
        }
    }
}
