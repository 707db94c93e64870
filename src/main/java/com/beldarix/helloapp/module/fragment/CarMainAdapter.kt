/*
 * Binds one cart row per shop in a RecyclerView. Each row sets up two nested adapters through the
 * fragment (price lines and goods), shows the shop name and logo, and computes the shop total from
 * packaging, delivery and goods. The shop's select button toggles the shop and all its goods, then
 * recomputes the fragment-wide select-all label from every shop's flag. The checkout button opens
 * the order confirmation screen, unless the fragment's delete layout is showing. Rows for shops
 * with status 0 or isBetweenRange 0 are dimmed and show a status text in place of the discount
 * area.
 */
package com.beldarix.helloapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.WaimaiOrderSureActivity
import java.text.DecimalFormat

/**
 * Rows are read from list by position, while items goes to the base adapter, so both need the same
 * entries in the same order or a row binds the wrong shop. dp6 and dp12 are the two left paddings
 * chosen by select-button visibility.
 */
class CarMainAdapter(
    internal val fragment: WaimaiCarListFragment,
    private val list: ArrayList<ShopDetailInfoBeanBusiness>,
    internal val baseActivity: BaseActivity,
    private val dp6: Int, private val dp12: Int, layoutId: Int, items: List<ShopDetailInfoBeanBusiness>)
    : BaseRecyclerAdapter<ShopDetailInfoBeanBusiness>(layoutId, items) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder =
        MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info = list[position]
            with(holder.itemView) {
                fragment.initOrderPriceRecyclerAdapter(baseActivity,
                    findViewById(R.id.recycler_view_price_car),
                    info.priceList)

                // The goods adapter is kept so the select click below can redraw the goods rows
                // after their flags change.
                val mAdapterGood = fragment.initOrderGoodRecyclerAdapter(
                    baseActivity, findViewById(R.id.recycler_view_good_car),
                    info.goodsList, info)

                val shopName = findViewById<TypeFaceTextView>(R.id.shop_name_text_car)
                shopName.text = info.name
                findViewById<ImageView>(R.id.shop_img)
                    .setImageURLRound(
                        url = info.logo,
                        radius = StringUtil.dp2px(6f)
                    )
                findViewById<TypeFaceTextView>(R.id.shop_name_text_car)
                    .setOnClickListener(WaimaiCarListItemClickListener(this@CarMainAdapter, info))

                val shopSelectimg = findViewById<ImageButton>(R.id.shop_select_img_car)
                // The select button copies the visibility of the fragment's delete layout, so it
                // shows only while that layout shows; the padding below then depends on it.
                shopSelectimg.visibility =
                    fragment.mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility
                if (findViewById<ImageButton>(R.id.shop_select_img_car).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.select_layout_car).setPadding(dp6, 0, 0, 0)
                } else {
                    findViewById<LinearLayout>(R.id.select_layout_car).setPadding(dp12, 0, 0, 0)
                }

                shopSelectimg.isSelected = info.isSelectBase
                // Toggling a shop copies its new flag to every good in it, then rescans all shops:
                // the first unselected shop sets flag false and stops, and an empty list also
                // leaves it false. For example, shops [true, false, true] stop at index 1 and
                // select-all turns off.
                shopSelectimg.setOnClickListener {
                    shopSelectimg.isSelected = !shopSelectimg.isSelected
                    info.isSelectBase = shopSelectimg.isSelected
                    info.goodsList.forEach { item -> item.isSelectBase = info.isSelectBase }
                    mAdapterGood.notifyDataSetChanged()
                    var flag = false
                    for (i in list.indices) {
                        if (!list[i].isSelectBase) {
                            flag = false
                            break
                        } else {
                            flag = true
                        }
                    }

                    //只要有一项没选就取消全选则全选 设置为不选中
                    //全选都选中了就选中
                    fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected =
                        flag
                    if (fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
                        fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                    } else {
                        fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    }
                }

                // The total starts from packaging plus delivery, then adds price times quantity
                // for each good after copying goodsId and goodsSpecPrice into id and price. For
                // example, packaging 1.00, delivery 3.00 and two goods at 12.50 give 29.00.
                info.totalPrice = 0.0
                info.totalPrice = info.packagePrice + info.deliveryPrice
                info.goodsList.forEach {
                    it.id = it.goodsId
                    it.price = it.goodsSpecPrice
                    info.totalPrice += it.price * it.numGood
                }
                //合计
                findViewById<TypeFaceTextView>(R.id.total_price_text).text =
                        StringUtil.getRMBTip() + DecimalFormat("0.00").format(info.totalPrice - (info.buPrice+info.manjianPrice+info.xinyonghuPrice))
                //结算
                findViewById<TypeFaceTextView>(R.id.jisuan_text_car).isEnabled =
                    info.totalPrice >= info.startPrice
                findViewById<TypeFaceTextView>(R.id.jisuan_text_car).text = if (findViewById<TypeFaceTextView>(
                        R.id.jisuan_text_car
                    ).isEnabled
                )
                    "去结算"
                else
                    "差" + DecimalFormat("0.00").format(info.startPrice - info.totalPrice) + "起送"
                // Clicks do nothing while the delete layout is visible. Quick repeat clicks are
                // dropped by isFastClick before the screen opens with this shop and its goods.
                findViewById<TypeFaceTextView>(R.id.jisuan_text_car).setOnClickListener {
                    if (fragment.mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility
                        != View.VISIBLE
                    ) {
                        if (fragment.mContext.isFastClick()) return@setOnClickListener
                        WaimaiOrderSureActivity.newInstance(
                            baseActivity,
                            info.id,
                            true,
                            info,
                            info.goodsList
                        )
                    }
                }

                // status is checked before isBetweenRange, so a shop with both at 0 gets the
                // status-0 text.
                if (info.status == 0) {
                    findViewById<TypeFaceTextView>(R.id.chaochufanwei_text).text =
                        "店铺休息中"
                } else if (info.isBetweenRange == 0) {
                    findViewById<TypeFaceTextView>(R.id.chaochufanwei_text).text =
                        "超出配送范围"
                } else {
                    findViewById<TypeFaceTextView>(R.id.chaochufanwei_text).text =
                        "店铺休息中"
                }

                // Only nonzero status together with nonzero isBetweenRange gives full opacity and
                // the discount area. Every other case is drawn at 0.6 alpha with the status text.
                if (info.status != 0 && info.isBetweenRange != 0) {
                    findViewById<LinearLayout>(R.id.shop_good_info_layout).alpha = 1f
                    findViewById<TypeFaceTextView>(R.id.chaochufanwei_text).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.youhui_layout_car).visibility =
                        View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.shop_good_info_layout).alpha =
                        0.6f
                    findViewById<TypeFaceTextView>(R.id.chaochufanwei_text).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.youhui_layout_car).visibility =
                        View.GONE
                }
            }
        }
    }
}
