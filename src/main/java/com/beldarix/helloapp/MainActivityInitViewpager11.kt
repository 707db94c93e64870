/*
 * Confirm handler for the first-publish notice: calls setFirstPublish on the activity's shared
 * preferences, then initVideoParams, matching the click handler's path when no notice is shown.
 */
package com.beldarix.helloapp

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.setFirstPublish
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.StringUtil

class MainActivityInitViewpager11(
    outer: MainActivityInitViewpager1
) : BaseDialogFragment.OnDismissListener {

    private val outer = outer

    override fun onConfirmClick() {
        setFirstPublish(
            outer.activity.mContext.sharedPreferences()
        )
        StringUtil.initVideoParams(outer.activity.mContext)

    }
}
