package com.beldarix.helloapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import java.text.DecimalFormat

/**
 * 订单中菜品列表
 */
class OrderGoodRecyclerAdapter(private val list: ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>, private val baseActivity: BaseActivity, layoutId: Int, data: MutableList<ShopKindGoodInfoBeanBusiness.GoodsListBean>) : BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>(layoutId, data) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Rows are read from list, not the adapter's data, so position must index into list
            // and both must hold the same items in the same order.
            val info = list[position]
            val view = holder.itemView
            // The picture is loaded at 52x52 dp with 4 dp rounded corners.
            view.findViewById<ImageView>(R.id.shop_img_good_add).setImageURLRound(info.url, StringUtil.dp2px(4f), true, StringUtil.dp2px(52f), StringUtil.dp2px(52f))
            // With neither spec nor attr, only the name is shown. Otherwise the name is followed
            // by a bracketed part passed to putStrSearch in gray_9, e.g. spec "Large", attr "Hot"
            // gives "Dish(Large,Hot)".
            if (info.goodsSpecName.isNullOrEmpty()) {
                if (info.goodsAttrName.isNullOrEmpty()) {
                    view.findViewById<TypeFaceTextView>(R.id.good_tip_text_good_add).text = info.name
                } else {
                    // Spec is empty here, so the bracket always holds the attr alone.
                    view.findViewById<TypeFaceTextView>(R.id.good_tip_text_good_add).text = AppUtil.putStrSearch(baseActivity, "(${if (info.goodsSpecName.isNullOrEmpty()&&!info.goodsAttrName.isNullOrEmpty()) info.goodsAttrName else if (!info.goodsSpecName.isNullOrEmpty()&&info.goodsAttrName.isNullOrEmpty()) info.goodsSpecName else info.goodsSpecName+","+info.goodsAttrName})", "${info.name}(${if (info.goodsSpecName.isNullOrEmpty()&&!info.goodsAttrName.isNullOrEmpty()) info.goodsAttrName else if (!info.goodsSpecName.isNullOrEmpty()&&info.goodsAttrName.isNullOrEmpty()) info.goodsSpecName else info.goodsSpecName+","+info.goodsAttrName})", R.color.gray_9)
                }
            } else {
                // Spec is set here, giving "(spec)" or "(spec,attr)" when attr is also present.
                view.findViewById<TypeFaceTextView>(R.id.good_tip_text_good_add).text = AppUtil.putStrSearch(baseActivity, "(${if (info.goodsSpecName.isNullOrEmpty()&&!info.goodsAttrName.isNullOrEmpty()) info.goodsAttrName else if (!info.goodsSpecName.isNullOrEmpty()&&info.goodsAttrName.isNullOrEmpty()) info.goodsSpecName else info.goodsSpecName+","+info.goodsAttrName})", "${info.name}(${if (info.goodsSpecName.isNullOrEmpty()&&!info.goodsAttrName.isNullOrEmpty()) info.goodsAttrName else if (!info.goodsSpecName.isNullOrEmpty()&&info.goodsAttrName.isNullOrEmpty()) info.goodsSpecName else info.goodsSpecName+","+info.goodsAttrName})", R.color.gray_9)
            }
            view.findViewById<TypeFaceTextView>(R.id.good_num_tip_text_good_add).text = "X${info.numGood}"
            // Line total is numGood times price, shown with two decimals, e.g. 3 x 12.5 gives
            // "37.50" after RMBTip.
            view.findViewById<TypeFaceTextView>(R.id.price_text_good_add).text = "${StringUtil.RMBTip}${DecimalFormat("0.00").format(info.numGood * (info.price))}"
        }
    }
}
