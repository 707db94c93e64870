/*
 * Binds each DaojuInfoBean to a row showing its image, its name with a remaining-count suffix, the
 * user's amount and a selected marker. Tapping the row's buy label calls back into the owning
 * WaimaiOrderSureActivity through TypeItemClickListener.
 */
package com.beldarix.helloapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.DaojuInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R

/**
 * 道具显示列表
 */
class TypeItemRecyclerAdapter(val activity: WaimaiOrderSureActivity, private val list:ArrayList<DaojuInfoBean>, layoutId: Int, data: MutableList<DaojuInfoBean>): BaseRecyclerAdapter<DaojuInfoBean>(layoutId, data) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Rows are read from list, not from the data passed to the base adapter, so list needs
            // an entry for every bound position.
            val info = list[position]
            val view = holder.itemView
            view.findViewById<ImageView>(R.id.yaoqinghan_tip_img).setImageURL(info.url)
            // For example, the name "A" shows as "A剩余：", and the amount appears in the next text
            // view.
            view.findViewById<TypeFaceTextView>(R.id.yaoqinghan_tip_text).text = "${info.name}剩余："
            view.findViewById<TypeFaceTextView>(R.id.yaoqinghan_text).text = info.userAmount.toString()
            // The selected state comes from isSelectBase on each bind, so recycled rows show the
            // current item's state.
            view.findViewById<ImageView>(R.id.yaoqinghan_select_tip_img).isSelected = info.isSelectBase
            // The listener is replaced on every bind, so a recycled row's label always acts on the
            // item it currently shows.
            view.findViewById<TypeFaceTextView>(R.id.goumaidaoju_text).setOnClickListener(TypeItemClickListener(view, this, info))
        }
    }
}
