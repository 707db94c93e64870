/*
 * Binds each row of a selection list. getViewHolder always wraps the row in a MainViewHolder, and
 * initView looks the item up in the constructor's list rather than in the data handed to
 * BaseRecyclerAdapter. It then fills the label text and the selected state of the check image.
 */
package com.beldarix.helloapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.bean.ActionInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R

/**
 * 选择列表：ActionInfoBean 显示 subject、按 isSelectBase 标选中；KindInfoBean 显示 getName()、按 isSelect() 标选中
 */
class XiangceRecyclerAdapter<T : BaseDataBean>(private val list: ArrayList<T>, itemLayoutId: Int,
                             data: List<T>) : BaseRecyclerAdapter<T>(itemLayoutId, data) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // position indexes list, so list must hold at least as many items as the base adapter
            // counts from data, or this throws IndexOutOfBoundsException.
            val info = list[position]
            val itemView = holder.itemView
            val tipTxt = itemView.findViewById<TypeFaceTextView>(R.id.xiangqinbi_tip_text_item)
            tipTxt.text = when (info) {
                is ActionInfoBean -> info.subject
                is KindInfoBean -> info.getName()
                else -> ""
            }
            val selectView = itemView.findViewById<ImageView>(R.id.select_img)
            // A bean of any other type shows an empty label but is still marked from isSelectBase.
            selectView.isSelected = if (info is KindInfoBean) info.isSelect() else info.isSelectBase
        }
    }
}
