/*
 * Maps VIP status numbers 1 to 4 onto fixed color values and drawable ids.
 */
package com.beldarix.helloapp.util

import android.content.Context
import androidx.annotation.ColorRes
import com.beldarix.helloapp.R

object AppUtils {
    /**
     * Any status outside 1 to 4, such as 0, falls back to the caller's own color resource.
     */
    fun getVipColor(mContext: Context, vipStatus: Int, @ColorRes color: Int): Int {
        return when (vipStatus) {
            1 -> mContext.resources.getColor(R.color.vip_color_lanse)
            2 -> mContext.resources.getColor(R.color.vip_color_fense)
            3 -> mContext.resources.getColor(R.color.vip_color_chengse)
            4 -> mContext.resources.getColor(R.color.vip_color_xiyou)
            else -> mContext.resources.getColor(color)
        }
    }

    /**
     * The order is reversed, so status 1 gives wdbb_vip_4; any other status returns 0, not a
     * drawable.
     */
    fun getVipTipImg(mContext: Context, vipStatus: Int): Int {
        return when (vipStatus) {
            1 -> R.drawable.wdbb_vip_4
            2 -> R.drawable.wdbb_vip_3
            3 -> R.drawable.wdbb_vip_2
            4 -> R.drawable.wdbb_vip_1
            else -> 0
        }
    }
}
