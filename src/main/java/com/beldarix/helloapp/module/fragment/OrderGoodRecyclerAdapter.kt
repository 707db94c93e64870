/*
 * Binds each goods row of a cart group: select button, round thumbnail, label, quantity and line
 * total. The select button's visibility copies the fragment's `delete_layout_parent` visibility,
 * so it shows whenever that layout is visible. Row padding is chosen to fit the button. Each row
 * gets an `OrderGoodClickListener` built with the row view, this adapter and the row's bean. Row
 * data is read from `list`, not from `datas`, so both must hold the same items in the same order.
 */
package com.beldarix.helloapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

import java.text.DecimalFormat

/**
 *
 * @Description: 外卖商品
 */
internal class OrderGoodRecyclerAdapter(val fragment: WaimaiCarListFragment, val list: ArrayList<*>, val dp6: Int, val dp12: Int, val carInfo: BaseDataBean, val baseActivity: BaseActivity, layoutId: Int, datas: MutableList<ShopKindGoodInfoBeanBusiness.GoodsListBean>) : BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>(layoutId, datas) {

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MainViewHolder){
            // Throws `ClassCastException` if `list` holds another type at this position.
            val data = list[position] as ShopKindGoodInfoBeanBusiness.GoodsListBean
            val itemView = holder.itemView
            // `fragment.mView` must be non-null and contain `delete_layout_parent`, or the cast or
            // lookup fails.
            itemView.findViewById<ImageButton>(R.id.order_select_img_good_add).visibility = (fragment.mView as View).findViewById<LinearLayout>(R.id.delete_layout_parent).visibility
            // When the button shows, the left padding shrinks to `dp6`; otherwise it is `dp12`.
            // This keeps the content aligned in both modes.
            if(itemView.findViewById<ImageButton>(R.id.order_select_img_good_add).visibility == View.VISIBLE){
                itemView.findViewById<LinearLayout>(R.id.select_layout_good_add).setPadding(dp6, dp12, 0, dp12)
            }else{
                itemView.findViewById<LinearLayout>(R.id.select_layout_good_add).setPadding(dp12, dp12, 0, dp12)
            }
            // The selected state is set on every bind because recycled rows would otherwise keep
            // the previous item's state.
            itemView.findViewById<ImageButton>(R.id.order_select_img_good_add).isSelected = data.isSelectBase
            itemView.findViewById<ImageButton>(R.id.order_select_img_good_add).setOnClickListener(OrderGoodClickListener(itemView, this, data))
            itemView.findViewById<ImageView>(R.id.shop_img_good_add).setImageURLRound(data.url, StringUtil.dp2px(4F), true, StringUtil.dp2px(52F), StringUtil.dp2px(52F))
            // With no spec and no attribute the label is just the name. Otherwise the bracketed
            // part is built twice: once on its own and once appended to the name. Both are passed
            // to `AppUtil.putStrSearch` with `gray_9`. For example, name "Tea", spec "Large" and
            // an empty attribute give "(Large)" and "Tea(Large)". Both present gives
            // "(Large,Hot)".
            if(data.goodsSpecName.isNullOrEmpty() && data.goodsAttrName.isNullOrEmpty()){
                itemView.findViewById<TypeFaceTextView>(R.id.good_tip_text_good_add).text = data.name
            }else{
                itemView.findViewById<TypeFaceTextView>(R.id.good_tip_text_good_add).text = AppUtil.putStrSearch(baseActivity, "("+ when {
                    data.goodsSpecName.isNullOrEmpty() && !data.goodsAttrName.isNullOrEmpty() -> data.goodsAttrName
                    !data.goodsSpecName.isNullOrEmpty() && data.goodsAttrName.isNullOrEmpty() -> data.goodsSpecName
                    else -> data.goodsSpecName+","+data.goodsAttrName
                } +")", ""+data.name + "("+ when {
                    data.goodsSpecName.isNullOrEmpty() && !data.goodsAttrName.isNullOrEmpty() -> data.goodsAttrName
                    !data.goodsSpecName.isNullOrEmpty() && data.goodsAttrName.isNullOrEmpty() -> data.goodsSpecName
                    else -> data.goodsSpecName+","+data.goodsAttrName
                }+")", R.color.gray_9)
            }
            itemView.findViewById<TypeFaceTextView>(R.id.good_num_tip_text_good_add).text = "X"+data.numGood
            // The line total is quantity × unit price formatted to two decimals. For example, 3 ×
            // 2.5 gives "7.50" after the `RMBTip` prefix.
            itemView.findViewById<TypeFaceTextView>(R.id.price_text_good_add).text = StringUtil.RMBTip + DecimalFormat("0.00").format(data.numGood * (data.price))
        }
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

}
