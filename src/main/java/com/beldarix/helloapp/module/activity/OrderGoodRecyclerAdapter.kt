/*
 * Binds each goods row of an order: a rounded thumbnail, the name with an optional spec and
 * attribute suffix, the quantity and a two-decimal price after StringUtil.RMBTip. Rows are read by
 * position from the first constructor list, not from list0 given to the base adapter. Only
 * MainViewHolder holders whose item is a GoodsListBean are filled; any other holder or item type
 * is left as inflated. Every bound view is found by id on the row's itemView inside one with
 * block.
 */
package com.beldarix.helloapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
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
 * 订单中的商品列表（订单中菜品列表）
 * showLineTotal false: the order detail's rows, priced by the line's totalPrice;
 * true: the order confirmation's rows, priced by numGood × price.
 **/
class OrderGoodRecyclerAdapter(private val list: List<BaseDataBean>, private val baseActivity: BaseActivity, layout: Int, list0: List<BaseDataBean>?,
                               private val showLineTotal: Boolean = false) : BaseRecyclerAdapter<BaseDataBean>(layout, list0) {

    /**
     * Every row is wrapped in MainViewHolder, the only holder type that initView fills.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MainViewHolder){
            // Position indexes list directly, so it must lie inside list's size or the get throws.
            val info=list[position]
            if(info is ShopKindGoodInfoBeanBusiness.GoodsListBean){
                with(holder.itemView){
                    // Loads info.url into a 52dp by 52dp image with a 4dp corner radius,
                    // converting both through StringUtil.dp2px.
                    findViewById<ImageView>(R.id.shop_img_good_add).setImageURLRound(info.url,StringUtil.dp2px(4f),true,StringUtil.dp2px(52f),StringUtil.dp2px(52f))
                    // A null string counts as empty here, so with neither spec nor attribute the
                    // row shows the bare name.
                    if(info.goodsSpecName.isNullOrEmpty() && info.goodsAttrName.isNullOrEmpty()){
                        findViewById<TypeFaceTextView>(R.id.good_tip_text_good_add).text=info.name
                    }else{
                        // This must match the suffix built below character for character, because
                        // both strings go to putStrSearch with gray_9. For example, spec "大份" and
                        // attr "加辣" give "(大份,加辣)": "(attr)" with spec empty, "(spec)" or
                        // "(spec,attr)" with spec set.
                        val secondStr = "(${
                        if(info.goodsSpecName.isNullOrEmpty() && !info.goodsAttrName.isNullOrEmpty()){
                          info.goodsAttrName
                        }else if(!info.goodsSpecName.isNullOrEmpty()  && info.goodsAttrName.isNullOrEmpty()){
                            info.goodsSpecName
                        }else {
                            "${info.goodsSpecName},${info.goodsAttrName}"
                        }
                        })"
                        // The full text is the name followed by the same suffix, so name "Noodles"
                        // with spec "大份" and attribute empty gives "Noodles(大份)" and secondStr
                        // "(大份)".
                        findViewById<TypeFaceTextView>(R.id.good_tip_text_good_add).text= AppUtil.putStrSearch(baseActivity,secondStr,"${info.name}(${
                        if(info.goodsSpecName.isNullOrEmpty() && !info.goodsAttrName.isNullOrEmpty()){
                            info.goodsAttrName
                        }else if(!info.goodsSpecName.isNullOrEmpty()  && info.goodsAttrName.isNullOrEmpty()){
                            info.goodsSpecName
                        }else{
                            "${info.goodsSpecName},${info.goodsAttrName}"
                        }
                        })",R.color.gray_9)
                    }
                    // Quantity shows with an X prefix, so numGood 3 gives "X3".
                    findViewById<TypeFaceTextView>(R.id.good_num_tip_text_good_add).text="X${info.numGood}"
                    if (showLineTotal) {
                        // Here the price is recomputed from the quantity: numGood 2 and price 12.5
                        // give 25.0, formatted as "25.00".
                        findViewById<TypeFaceTextView>(R.id.price_text_good_add).text = "${StringUtil.RMBTip}${DecimalFormat("0.00").format(info.numGood * (info.price))}"
                    } else {
                        // Here totalPrice is shown as given, so a totalPrice of 8 shows as "8.00"
                        // whatever numGood is.
                        findViewById<TypeFaceTextView>(R.id.price_text_good_add).text=StringUtil.RMBTip+ DecimalFormat("0.00").format(info.totalPrice)
                    }
                }
            }
        }
    }
}
