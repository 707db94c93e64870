/*
 * Row holder for convert-style adapters. Each setter finds the child by id on every call and does
 * nothing when no view has that id.
 */
package cn.beldarix.baseframe.adapter

import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * convert() 形式的适配器所用的ViewHolder，按id设置行内控件
 */
class RecyclerHolder(view: View) : BaseRecyclerAdapter.ViewHolder(view) {

    fun setText(@IdRes id: Int, text: CharSequence?) {
        itemView.findViewById<TextView>(id)?.text = text
    }

    /**
     * false 时为 GONE
     */
    fun setVisible(@IdRes id: Int, visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden view takes no space in the row.
        itemView.findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setImageResource(@IdRes id: Int, @DrawableRes resId: Int) {
        itemView.findViewById<ImageView>(id)?.setImageResource(resId)
    }
}
