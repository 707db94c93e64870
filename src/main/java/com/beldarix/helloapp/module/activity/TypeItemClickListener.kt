/*
 * Forwards a tap on a row's buy label to the activity's openInputContentDialog, passing that row's
 * goumaidaoju_text view and the item's id.
 */
package com.beldarix.helloapp.module.activity

import android.view.View
import cn.beldarix.baseframe.bean.DaojuInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R

/**
 * 点击购买道具，弹出输入框
 */
class TypeItemClickListener(private val view: View, private val adapter: TypeItemRecyclerAdapter, private val info: DaojuInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.activity.openInputContentDialog(view.findViewById<TypeFaceTextView>(R.id.goumaidaoju_text), info.id)
    }
}
