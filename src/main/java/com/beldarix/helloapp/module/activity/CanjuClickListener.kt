/*
 * Opens the canju-count bottom sheet, preset to the activity's current canjuNum, and has
 * CanjuDismissListener apply the chosen count when the sheet closes.
 */
package com.beldarix.helloapp.module.activity

import android.view.View
import cn.beldarix.baseframe.util.FastClickUtil
import com.beldarix.helloapp.module.dialog.WaimaiSelectCanjuDialogFragment

class CanjuClickListener(private val activity:WaimaiOrderSureActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that FastClickUtil reports as too fast are ignored, so repeated taps don't open
        // several sheets.
        if (!FastClickUtil.isFastClick()) {
            val dialog = WaimaiSelectCanjuDialogFragment.newInstance(activity.canjuNum)
            dialog.setMOnDismissListener(CanjuDismissListener(activity))
            // The class name serves as the fragment tag.
            dialog.show(activity.supportFragmentManager, WaimaiSelectCanjuDialogFragment::class.java.name)
        }
    }
}
