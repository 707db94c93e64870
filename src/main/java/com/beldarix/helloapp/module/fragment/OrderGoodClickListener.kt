/*
 * Handles a click on one good's select button and passes the change upward. It flips the button
 * and the good's flag, then recomputes the owning shop's flag from the adapter's goods. Next it
 * refreshes that shop's row in the fragment adapter and recomputes the select-all label from all
 * shops.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import android.widget.ImageButton
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R

internal class OrderGoodClickListener(
    private val view: View,
    private val adapter: OrderGoodRecyclerAdapter,
    private val info: ShopKindGoodInfoBeanBusiness.GoodsListBean
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        view.findViewById<ImageButton>(R.id.order_select_img_good_add)
            .isSelected =
            !view.findViewById<ImageButton>(R.id.order_select_img_good_add).isSelected
        info.isSelectBase =
            view.findViewById<ImageButton>(R.id.order_select_img_good_add).isSelected
        // The first unselected good clears carInfo's flag and stops. An empty list leaves that
        // flag unchanged.
        for (i in adapter.list.indices) {
            if (!(adapter.list[i] as BaseDataBean).isSelectBase) {
                adapter.carInfo.isSelectBase = false
                break
            } else {
                adapter.carInfo.isSelectBase = true
            }
        }
        //只要有一项没选就取消全选则全选 设置为不选中
        //全选都选中了就选中
        adapter.fragment.mAdapter.notifyItemChanged(adapter.fragment.mList.indexOf(adapter.carInfo))
        var flag = false
        // flag starts false, so an empty shop list leaves select-all unselected.
        for (i in adapter.fragment.mList.indices) {
            if (!adapter.fragment.mList[i].isSelectBase) {
                flag = false
                break
            } else {
                flag = true
            }
        }
        adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected =
            flag
        if (adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
           adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
        } else {
           adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
        }
    }
}
