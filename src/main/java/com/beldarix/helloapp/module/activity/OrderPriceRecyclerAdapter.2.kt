package com.beldarix.helloapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import java.text.DecimalFormat

/**
 * 订单费用明细列表，活动项显示图标并以红色减价显示
 */
class OrderPriceRecyclerAdapter(private val list: ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>, layoutId: Int, data: MutableList<ShopKindGoodInfoBeanBusiness.GoodsListBean>) : BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>(layoutId, data) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Rows are read from list, not data, so both must match in length and order.
            val info = list[position]
            val view = holder.itemView
            view.findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).text = info.name
            // Each branch resets the drawable, padding and colour the other sets, because a
            // recycled row keeps whatever the previous item left.
            if (info.isHuodong) {
                view.findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).setCompoundDrawablesWithIntrinsicBounds(info.huodongResource,0,0,0)
                view.findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).compoundDrawablePadding = StringUtil.dp2px(4f)
                view.findViewById<TypeFaceTextView>(R.id.price_text_good_price).setTextColor(view.resources.getColor(R.color.red_f0))
                // Only the text carries the minus sign, e.g. numGood 1 and price 5 give "-" +
                // RMBTip + "5.00".
                view.findViewById<TypeFaceTextView>(R.id.price_text_good_price).text = "-${StringUtil.RMBTip}${DecimalFormat("0.00").format(info.numGood * (info.price))}"
            } else {
                view.findViewById<TypeFaceTextView>(R.id.price_text_good_price).setTextColor(view.resources.getColor(R.color.white))
                // Zero resource ids clear any drawable left by an activity row.
                view.findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                view.findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).compoundDrawablePadding = 0
                view.findViewById<TypeFaceTextView>(R.id.price_text_good_price).text = "${StringUtil.RMBTip}${DecimalFormat("0.00").format(info.numGood * (info.price))}"
            }
        }
    }
}
