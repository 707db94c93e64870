/*
 * Toggles the selection of every shop in WaimaiCarListFragment.mList and every goods entry inside
 * each shop, driven by quanxuan_text in rootView. If that view is unselected, everything is
 * selected; otherwise everything is cleared. The label and delete_text take the new state, and the
 * whole adapter redraws because every row may have changed.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R

class QuanxuanClickListener(private val rootView: View, private val fragment: WaimaiCarListFragment) : View.OnClickListener{

    override fun onClick(v: View?) {
        val quanxuanText = rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text)
        // The view's selected flag is the only record of the current mode, so the label,
        // delete_text and all items are switched together to keep them consistent.
        if (!quanxuanText.isSelected()) {
            quanxuanText.setText("清空")
            quanxuanText.setSelected(true)
            val deleteText = rootView.findViewById<TypeFaceTextView>(R.id.delete_text)
            deleteText.setSelected(true)
            // 全选 并且 更改所有为选中状态 实现UI刷新
            for (shopDetail in fragment.mList) {
                // A shop and its goods are set together so that shop-level and item-level
                // checkboxes agree after the redraw.
                shopDetail.isSelectBase = true
                val goodsList = shopDetail.goodsList
                for (goods in goodsList) {
                    goods.isSelectBase = true
                }
            }
            fragment.mAdapter.notifyDataSetChanged()
        } else {
            quanxuanText.setText("全选")
            quanxuanText.setSelected(false)
            val deleteText = rootView.findViewById<TypeFaceTextView>(R.id.delete_text)
            deleteText.setSelected(false)
            // 取消全选 并且 更改所有为未选中状态 实现UI刷新
            for (shopDetail in fragment.mList) {
                shopDetail.isSelectBase = false
                val goodsList = shopDetail.goodsList
                for (goods in goodsList) {
                    goods.isSelectBase = false
                }
            }
            fragment.mAdapter.notifyDataSetChanged()
        }
    }

}
