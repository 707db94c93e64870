/*
 * Binds each category row: its name, a selected state taken from isSelectBase, and a count badge
 * showing numGood. The bean comes from `list` by position, so selection and counts appear only
 * after that list's beans change and the row rebinds.
 */
package com.beldarix.helloapp.module.fragment

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import java.util.ArrayList

class GoodsXiadanShopKindAdapter(
    private val list: ArrayList<ShopKindGoodInfoBeanBusiness>,
    @LayoutRes layoutId: Int, data: MutableList<ShopKindGoodInfoBeanBusiness>?
) : BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info = list[position]

            val itemView = holder.itemView
            itemView.findViewById<TypeFaceTextView>(R.id.kind_text_good_waimai).text = info.name
            itemView.findViewById<TypeFaceTextView>(R.id.kind_text_good_waimai).isSelected = info.isSelectBase
            // The badge shows only for a positive count. INVISIBLE keeps its space, so row layout
            // does not shift between zero and non-zero.
            itemView.findViewById<TextView>(R.id.kind_num_tip_text_waimai).visibility = if (info.numGood > 0) View.VISIBLE else View.INVISIBLE
            itemView.findViewById<TextView>(R.id.kind_num_tip_text_waimai).text = info.numGood.toString()
        }
    }
}
