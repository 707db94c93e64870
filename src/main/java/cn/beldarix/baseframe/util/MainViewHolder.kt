package cn.beldarix.baseframe.util

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 通用ViewHolder：列表行只用 itemView
 */
class MainViewHolder(view: View) : RecyclerView.ViewHolder(view)
