/*
 * Handles confirmation of the identity-verification tip by calling
 * ShenheQuanxianSqActivity.newInstance with the activity's mContext and true.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

class JiedanTuiguangDismissListener internal constructor(private val clickListener: JiedanTuiguangClickListener) : BaseDialogFragment.OnDismissListener{
            override fun onConfirmClick() {
                ShenheQuanxianSqActivity.newInstance(clickListener.activity.mContext, true)
            }
        }
