/*
 * Opens the shop detail screen for one cart shop row with info.id. Taps do nothing while the
 * fragment's delete bar is visible.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.ShangpuDetailActivity

internal class WaimaiCarListItemClickListener(private val adapter: CarMainAdapter, private val info: ShopDetailInfoBeanBusiness) : View.OnClickListener {

    override fun onClick(view: View) {

        if (adapter.fragment.mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
            return
        }
        // Taps that isFastClick reports as too quick are ignored.
        if (!adapter.fragment.mContext.isFastClick()) {
            ShangpuDetailActivity.newInstance(adapter.baseActivity, info.id)
        }
    }
}
