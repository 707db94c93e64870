/*
 * Binds each fee row of an order's price breakdown: the row name, an amount formatted to two
 * decimals after StringUtil.RMBTip, and colors that depend on isHuodong. Rows are read by position
 * from the first constructor list, and only MainViewHolder holders with GoodsListBean items are
 * filled. Since showLineTotal is fixed for the adapter's life, the columns it hides are never
 * shown again for this adapter.
 */
package com.beldarix.helloapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import java.text.DecimalFormat

/**
 * 订单商品支付列表（订单费用明细列表，活动项显示图标并以红色减价显示）
 * showLineTotal false: the order detail's rows, priced by price, with the name and status columns
 * hidden and the "合计" row bold; true: the order confirmation's rows, priced by numGood × price.
 **/
class OrderPriceRecyclerAdapter(private val list: List<BaseDataBean>, layout: Int, list0: List<BaseDataBean>?,
                                private val showLineTotal: Boolean = false) : BaseRecyclerAdapter<BaseDataBean>(layout, list0) {

    /**
     * Every row is wrapped in MainViewHolder, the only holder type initView fills.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MainViewHolder){
            val info=list[position]
            if(info is ShopKindGoodInfoBeanBusiness.GoodsListBean){
                with(holder.itemView){
                    // The "0.00" pattern always gives two decimals, so 3 shows as "3.00".
                    val df= DecimalFormat("0.00")
                    if (!showLineTotal) {
                        // INVISIBLE keeps the name column's space in the layout, while GONE takes
                        // the status column out of it.
                        findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_name).visibility=View.INVISIBLE
                        findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_status).visibility=View.GONE
                    }
                    // The row name goes into feiyong_tip_text_good_price, and the amount goes into
                    // price_text_good_price.
                    findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).text=info.name
                    if(info.isHuodong){
                        // The activity icon sits left of the name, with 4dp between them.
                        findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).setCompoundDrawablesWithIntrinsicBounds(info.huodongResource,0,0,0)
                        findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).compoundDrawablePadding= StringUtil.dp2px(4f)
                        findViewById<TypeFaceTextView>(R.id.price_text_good_price).setTextColor(resources.getColor(R.color.red_f0))
                    }else{
                        // Both branches set the color, icon and padding, so a recycled row that
                        // once showed an activity does not keep its red price or icon.
                        findViewById<TypeFaceTextView>(R.id.price_text_good_price).setTextColor(resources.getColor(R.color.white))
                        findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                        findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).compoundDrawablePadding=0
                    }
                    // Activity rows show the price as a deduction, so 5 shows as "-" + RMBTip +
                    // "5.00" (numGood 1 and price 5 with the line total).
                    val price = if (showLineTotal) info.numGood * (info.price) else info.price
                    if(info.isHuodong){
                        // The minus sign goes before RMBTip, not after it.
                        findViewById<TypeFaceTextView>(R.id.price_text_good_price).text="-${StringUtil.RMBTip}${df.format(price)}"
                    }else{
                        findViewById<TypeFaceTextView>(R.id.price_text_good_price).text=StringUtil.RMBTip+ df.format(price)
                    }
                    if (!showLineTotal) {
                        // Only a name exactly equal to "合计" is bold, and false is set for every
                        // other row, so a recycled row does not stay bold.
                        findViewById<TypeFaceTextView>(R.id.feiyong_tip_text_good_price).paint.isFakeBoldText = info.name=="合计"
                        findViewById<TypeFaceTextView>(R.id.price_text_good_price).paint.isFakeBoldText=info.name=="合计"
                    }
                }
            }
        }
    }
}
