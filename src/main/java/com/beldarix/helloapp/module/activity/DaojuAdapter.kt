/*
 * Binds prop rows for FaqiYuedanActivity from list, while the base class receives data. Both must
 * hold the same items in the same order. Tapping "购买" passes that text view and the row's item id
 * to activity.openInputContentDialog.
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
 * 发起约单的道具列表：与 TypeItemRecyclerAdapter（确认订单页）同一种行，点“购买”弹出购买数量输入框
 */
class DaojuAdapter(val activity: FaqiYuedanActivity, private val list: ArrayList<DaojuInfoBean>, layoutId: Int, data: MutableList<DaojuInfoBean>) : BaseRecyclerAdapter<DaojuInfoBean>(layoutId, data) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Indexes list, not data. A shorter list would fail here.
            val info = list[position]
            val view = holder.itemView
            view.findViewById<ImageView>(R.id.yaoqinghan_tip_img).setImageURL(info.url)
            view.findViewById<TypeFaceTextView>(R.id.yaoqinghan_tip_text).text = "${info.name}剩余："
            view.findViewById<TypeFaceTextView>(R.id.yaoqinghan_text).text = info.userAmount.toString()
            view.findViewById<ImageView>(R.id.yaoqinghan_select_tip_img).isSelected = info.isSelectBase
            val buyText = view.findViewById<TypeFaceTextView>(R.id.goumaidaoju_text)
            buyText.visibility = View.VISIBLE // 此页可买道具（行布局默认隐藏“购买”）
            // The listener is set again on each bind, so a recycled row always targets the item it
            // currently shows.
            buyText.setOnClickListener { activity.openInputContentDialog(buyText, info.id) }
        }
    }
}
