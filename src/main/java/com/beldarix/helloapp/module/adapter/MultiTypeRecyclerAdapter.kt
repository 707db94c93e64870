/*
 * Picks one of three row layouts for each item while leaving binding to BaseRecyclerAdapter.
 * getItemViewType turns each item's type field into a view type, and onCreateViewHolder turns that
 * view type back into a layout id, inflates it, and hands the view to the subclass's
 * getViewHolder.
 */
package com.beldarix.helloapp.module.adapter

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.DataInfoBean

/**
 * 三种行布局的列表适配器：行的 type 为 1、2 时用第二、第三种布局，其余用第一种
 * 绑定与点击同 BaseRecyclerAdapter（getViewHolder + initView）
 */
abstract class MultiTypeRecyclerAdapter(
    @LayoutRes private val layoutId1: Int,
    @LayoutRes private val layoutId2: Int,
    @LayoutRes private val layoutId3: Int,
    private val data: List<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(layoutId1, data) {

    /**
     * Re-exposes the base listener type under this class; it adds no methods.
     */
    interface OnItemClickListener : BaseRecyclerAdapter.OnItemClickListener

    /**
     * getOrNull and the else branch send an out-of-range position or a null type to view type 0,
     * the first layout; for example, type 3 also gives 0.
     */
    override fun getItemViewType(position: Int): Int = when (data.getOrNull(position)?.type) {
        1 -> 1
        2 -> 2
        else -> 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = when (viewType) {
            1 -> layoutId2
            2 -> layoutId3
            else -> layoutId1
        }
        // attachToRoot is false so that the RecyclerView adds the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        return getViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }
}
