/*
 * Binds the fee and discount rows that appear with a cart group's goods. The select button is
 * never shown on these rows. It is `INVISIBLE` while the fragment's `delete_layout_parent` is
 * visible, so the text still lines up with goods rows that show a button, and `GONE` otherwise.
 * Rows with `isHuodong` set are drawn as a discount: icon, red amount and a leading minus. Other
 * rows clear those settings. As in the goods adapter, data is read from `list` by position.
 */
package com.beldarix.helloapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

import java.text.DecimalFormat

/**
 *
 * @Description: 外卖商品金额
 */
internal class OrderPriceRecyclerAdapter(val fragment: WaimaiCarListFragment, val list: ArrayList<*>, val dp6: Int,val dp12: Int, layoutId: Int, datas: MutableList<ShopKindGoodInfoBeanBusiness.GoodsListBean>) : BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>(layoutId, datas) {

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MainViewHolder){
            val data = list[position] as ShopKindGoodInfoBeanBusiness.GoodsListBean
            val itemView = holder.itemView
            // Keeping the button `INVISIBLE` rather than hiding it keeps its width. The padding
            // below still uses `dp6` to match the goods rows.
            itemView.findViewById<ImageButton>(R.id.order_select_img_good_price).visibility = if((fragment.mView as View).findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) View.INVISIBLE else View.GONE
            if(itemView.findViewById<ImageButton>(R.id.order_select_img_good_price).visibility == View.INVISIBLE){
                itemView.findViewById<LinearLayout>(R.id.select_layout_good_price).setPadding(dp6, 0, dp12, dp12)
            }else{
                itemView.findViewById<LinearLayout>(R.id.select_layout_good_price).setPadding(dp12, 0, dp12, dp12)
            }
            itemView.findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).text = data.name
            // Both branches set the colour, drawable and padding, because a recycled row could
            // otherwise keep a previous discount row's icon and red text. A discount row with
            // `numGood` 1 and `price` 5 shows "-", then `RMBTip`, then "5.00".
            if(data.isHuodong){
                itemView.findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).setCompoundDrawablesWithIntrinsicBounds(data.huodongResource, 0, 0, 0)
                itemView.findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).compoundDrawablePadding = StringUtil.dp2px(4F)
                itemView.findViewById<TypeFaceTextView>(R.id.price_text_good_price).setTextColor(itemView.resources.getColor(R.color.red_f0))
                itemView.findViewById<TypeFaceTextView>(R.id.price_text_good_price).text = "-"+StringUtil.RMBTip + DecimalFormat("0.00").format(data.numGood * (data.price))
            }else{
                itemView.findViewById<TypeFaceTextView>(R.id.price_text_good_price).setTextColor(itemView.resources.getColor(R.color.white))
                itemView.findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                itemView.findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).compoundDrawablePadding = 0
                itemView.findViewById<TypeFaceTextView>(R.id.price_text_good_price).text = StringUtil.RMBTip + DecimalFormat("0.00").format(data.numGood * (data.price))
            }
        }
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

}
