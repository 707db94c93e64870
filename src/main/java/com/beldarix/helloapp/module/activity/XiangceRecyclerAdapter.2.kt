package com.beldarix.helloapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R

class XiangceRecyclerAdapter(val list:ArrayList<KindInfoBean>, size: Int, selectList: List<KindInfoBean>) : BaseRecyclerAdapter<KindInfoBean>(size, selectList) {

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Rows come from this adapter's own list, so position must index into it or get
            // throws.
            val pojo = list.get(position)
            holder.itemView.findViewById<TypeFaceTextView>(R.id.xiangqinbi_tip_text_item).setText(pojo.getName())
            // Selection is rebound from the item's flag on every bind, so recycled views carry no
            // stale state.
            holder.itemView.findViewById<ImageView>(R.id.select_img).setSelected(pojo.isSelect())
        }
    }

    override fun getViewHolder(v: View): RecyclerView.ViewHolder {
        return MainViewHolder(v)
    }
}
