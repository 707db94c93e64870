/*
 * Binds each goods row of a category-grouped list: it shows a category header only where a row
 * starts a new category, fills in image, tag, name, monthly sales, price and unit, and wires the
 * plus, minus and row clicks. Rows are read from `list` by position, so headers come out right
 * only when goods of one category sit next to each other. The minus handler changes the bound
 * GoodsListBean in place (numGood and goodsSelectSpecList) and then asks the fragment to refresh
 * its counts. The plus handler gets the same bean and position through GoodsAddClickListener.
 */
package com.beldarix.helloapp.module.fragment

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness.GoodsListBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.GoodsDetailActivity
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * `list` supplies the bean for each position, and `format` turns the numeric price into display
 * text.
 */
class GoodsXiadanShopGoodAdapter(
    private val fragment: GoodsXiadanFragment,
    private val list: ArrayList<GoodsListBean>,
    private val format: DecimalFormat,
    private val baseActivity: BaseActivity,
    @LayoutRes layoutId: Int, data: MutableList<GoodsListBean>?
) : BaseRecyclerAdapter<GoodsListBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Runs for every bind, including recycled holders, so every view state it touches is set on
     * each call.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info = list[position]

            val itemView = holder.itemView

            val titleTip = itemView.findViewById<TypeFaceTextView>(R.id.title_tip_text_waimai)
            titleTip.text = info.categoryName
            // The header shows for the first row and wherever the category id differs from the row
            // above. For categories A, A, B it shows at 0, hides at 1 and shows at 2.
            if (position == 0) {
                itemView.findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout).visibility =
                    View.VISIBLE
            } else {
                val bean = list[position - 1]
                if (info.categoryId == bean.categoryId) {
                    itemView.findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout).visibility =
                        View.VISIBLE
                }
            }

            val imageView = itemView.findViewById<ImageView>(R.id.img_good_waimai)
            var imgUrl = info.url
            // A null or empty image url falls back to a fixed default image.
            if (imgUrl.isNullOrEmpty()) {
                imgUrl = "http://cdn.example/imageFamily/shipin_1.png"
            }
            // Loads the image with 6dp rounded corners at a 72dp by 72dp size.
            imageView.setImageURLRound(imgUrl, StringUtil.dp2px(6f), true, StringUtil.dp2px(72f), StringUtil.dp2px(72f))

            itemView.findViewById<TypeFaceTextView>(R.id.sign_text).text = info.tag
            //设置标签是否显示
            itemView.findViewById<TypeFaceTextView>(R.id.sign_text).visibility =
                if (TextUtils.isEmpty(info.tag)) View.GONE else View.VISIBLE

            itemView.findViewById<TypeFaceTextView>(R.id.good_name_waimai).text = info.name
            itemView.findViewById<TypeFaceTextView>(R.id.yueshou_text_waimai).text = "月售" + info.monthSaleNum
            val price = format.format(info.price)
            itemView.findViewById<TypeFaceTextView>(R.id.price_text_good_waimai).text = StringUtil.RMBTip + price

            // Unit -1 hides the suffix. Units 0, 1 and 2 each pick their own suffix, and any other
            // value gets the last one.
            itemView.findViewById<TypeFaceTextView>(R.id.price_num_text_good_waimai).visibility =
                if (info.unit == -1) View.GONE else View.VISIBLE
            itemView.findViewById<TypeFaceTextView>(R.id.price_num_text_good_waimai).text = "/1" +
                    if (info.unit == 0) "份" else if (info.unit == 1) "盘" else if (info.unit == 2) "斤" else "杯"

            // INVISIBLE rather than GONE keeps the minus layout's space reserved when the count is
            // zero.
            itemView.findViewById<LinearLayout>(R.id.jian_num_layout).visibility =
                if (info.numGood > 0) View.VISIBLE else View.INVISIBLE
            // The fade-out animation leaves the minus button and count shifted, rotated and at
            // alpha 0. Resetting them here stops a recycled row from showing them hidden.
            itemView.findViewById<ImageButton>(R.id.jian_imgbtn_good_waimai).apply { alpha = 1f; translationX = 0f; rotation = 0f }
            itemView.findViewById<TypeFaceTextView>(R.id.num_text_good_waimai).apply { alpha = 1f; translationX = 0f; rotation = 0f }
            itemView.findViewById<TypeFaceTextView>(R.id.num_text_good_waimai).text =
                info.numGood.toString()

            //点击加按钮
            itemView.findViewById<ImageButton>(R.id.jia_imgbtn_good_waimai).setOnClickListener(
                GoodsAddClickListener(
                    itemView,
                    fragment, baseActivity, info, position
                )
            )

            itemView.findViewById<ImageButton>(R.id.jian_imgbtn_good_waimai)
                .setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Acts only for a logged-in user and ignores rapid repeat taps.
                        if (baseActivity.isLogin() && !FastClickUtil.isFastClick()) {
                            // Goods with more than one selected spec cannot be decremented here;
                            // the user only gets a toast.
                            if (info.goodsSelectSpec.size > 1) {
                                baseActivity.showToast("多种规格的商品，请到购物车删除")
                            } else {
                                // Above one, the count just drops and the last spec entry is
                                // removed: 3 becomes 2 and the text updates with no animation.
                                if (info.numGood > 1) {
                                    info.numGood--
                                    if (info.goodsSelectSpecList.isNotEmpty()) info.goodsSelectSpecList.removeAt(info.goodsSelectSpecList.size - 1)
                                    itemView.findViewById<TypeFaceTextView>(R.id.num_text_good_waimai).text =
                                        info.numGood.toString()
                                } else {
                                    // At one the count goes to zero. The guard keeps it from going
                                    // below zero. The minus button and count text then slide to
                                    // the plus button's x, spin once and fade out over 300 ms.
                                    if (info.numGood > 0)
                                        info.numGood--

                                    ViewAnimator.animate(itemView.findViewById<ImageButton>(R.id.jian_imgbtn_good_waimai))
                                        .translationX(
                                            0f,
                                            itemView.findViewById<ImageButton>(R.id.jia_imgbtn_good_waimai).left
                                                    - itemView.findViewById<ImageButton>(R.id.jian_imgbtn_good_waimai).left
                                                    .toFloat()
                                        )
                                        .rotation(0f, 360f)
                                        .alpha(1f, 0f)
                                        .duration(300)
                                        .interpolator(AccelerateInterpolator())
                                        .andAnimate(itemView.findViewById<TypeFaceTextView>(R.id.num_text_good_waimai)
                                        )
                                        .translationX(
                                            0f,
                                            itemView.findViewById<ImageButton>(R.id.jia_imgbtn_good_waimai).left
                                                    - itemView.findViewById<TypeFaceTextView>(R.id.num_text_good_waimai).left
                                                    .toFloat()
                                        )
                                        .rotation(0f, 360f)
                                        .alpha(1f, 0f)
                                        .duration(300)
                                        .interpolator(AccelerateInterpolator()).onStop(object :
                                            AnimationListener.Stop {
                                            // The layout is hidden only when the animation stops,
                                            // so the slide stays visible while it runs.
                                            override fun onStop() {
                                                itemView.findViewById<LinearLayout>(R.id.jian_num_layout).visibility =
                                                    View.INVISIBLE
                                            }
                                        })
                                        .start()
                                }

                                // Runs after either decrement path, so the fragment's per-category
                                // totals track the changed bean.
                                fragment.setKindSelectCarNum()
                            }
                        }
                    }
                })

            itemView.findViewById<LinearLayout>(R.id.good_root_layout)
                .setOnClickListener {
                    // Opens the detail screen with the good's id, the bean itself and true, unless
                    // the tap came too soon after the last one.
                    if (!FastClickUtil.isFastClick()) {
                        GoodsDetailActivity.newInstance(
                            baseActivity,
                            info.id, info,
                            true
                        )
                    }
                }
        }
    }
}
