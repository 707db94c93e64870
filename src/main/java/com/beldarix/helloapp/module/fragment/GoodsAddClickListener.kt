/*
 * Handles a click on a goods row by adding one unit of the item, after checking login and ignoring
 * rapid repeat clicks. Items whose spec and attribute lists call for a choice open a spec dialog,
 * whose confirm callback records the picked combination. Other items record the first spec and
 * attribute at once, or "0" when a list is empty. Both paths then update the item's count and
 * selection collections, reveal the jian controls with an animation on the first unit, and refresh
 * the cart through the owning fragment.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.GoodOrderJsonBean
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.ShangpuDetailActivity
import com.beldarix.helloapp.module.dialog.WaimaiGoodSelectSpecDialogFragment

/**
 * Holds the row view whose children are looked up on each click, the fragment used for cart
 * updates, and the activity used for the login check and fragment manager.
 */
internal class GoodsAddClickListener(
    private val view: View,
    private val fragment: GoodsXiadanFragment,
    private val baseActivity: BaseActivity,
    private val info: ShopKindGoodInfoBeanBusiness.GoodsListBean,
    private val position: Int
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Both guards return without touching info, so a click while logged out or within the
        // fast-click window adds nothing.
        if (!baseActivity.isLogin()) {
            return
        }
        if (FastClickUtil.isFastClick()) {
            return
        }
        // The dialog opens only if at least one list is non-empty and the two lists are not both
        // of size one. For example, two specs and no attributes opens it, and one spec with one
        // attribute skips it. One spec with no attributes also opens it, because attribute size 0
        // is not 1.
        if (info.goodsSpec.isNotEmpty() || info.goodsAttr.isNotEmpty()) {
            // More than one spec or attribute: let the user pick one in the spec dialog
            if (info.goodsSpec.size != 1 || info.goodsAttr.size != 1) {
                val dialog = WaimaiGoodSelectSpecDialogFragment.newInstance(info.id, info)
                // The confirm callback repeats the direct path below, but uses the ids, names and
                // price chosen in the dialog.
                dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(goodId: Int, goodsAttrId: String, goodsAttrName: String,
                                                goodsSpecId: String, goodsSpecName: String, goodsSpecPrice: String
                    ) {
                        val beanSpec = GoodOrderJsonBean()
                        beanSpec.goodsAttrId = goodsAttrId
                        beanSpec.goodsAttrName = goodsAttrName
                        beanSpec.goodsSpecId = goodsSpecId
                        beanSpec.goodsSpecPrice = goodsSpecPrice
                        beanSpec.goodsSpecName = goodsSpecName
                        beanSpec.goodsId = goodId.toString()
                        // The map key joins attribute id, attribute name and spec id, so
                        // confirming the same combination again replaces its map entry while the
                        // list below still gains another element.
                        info.goodsSelectSpec.put(
                            beanSpec.goodsAttrId + beanSpec.goodsAttrName + beanSpec.goodsSpecId, beanSpec
                        )
                        info.goodsSelectSpecList.add(beanSpec)
                        // numGood rises by one per confirmation, whichever combination was picked.
                        info.numGood = info.numGood + 1
                        val textNum = view.findViewById<TypeFaceTextView>(R.id.num_text_good_waimai)
                        textNum.text = info.numGood.toString()
                        val layNum = view.findViewById<LinearLayout>(R.id.jian_num_layout)
                        // INVISIBLE marks the first unit. The jian button and the count text slide
                        // from the jia button's left offset back to their own place, spin a full
                        // turn and fade in over 300 ms, and the layout becomes visible as the
                        // animation starts.
                        if (layNum.visibility == View.INVISIBLE) {
                            ViewAnimator.animate(view.findViewById<ImageButton>(R.id.jian_imgbtn_good_waimai))
                                .translationX(
                                    (view.findViewById<ImageButton>(R.id.jia_imgbtn_good_waimai).left - view.findViewById<ImageButton>(R.id.jian_imgbtn_good_waimai).left).toFloat(),
                                    0f
                                )
                                .rotation(0f, -360f).alpha(0f, 1f).duration(300)
                                .interpolator(DecelerateInterpolator())
                                .andAnimate(view.findViewById<TypeFaceTextView>(R.id.num_text_good_waimai))
                                .translationX((view.findViewById<ImageButton>(R.id.jia_imgbtn_good_waimai).left - textNum.left).toFloat(), 0f)
                                .rotation(0f, -360f).alpha(0f, 1f).duration(300)
                                .interpolator(DecelerateInterpolator())
                                .onStart(AnimationListener.Start {
                                    val layNum = view.findViewById<LinearLayout>(R.id.jian_num_layout)
                                    layNum.visibility = View.VISIBLE
                                })
                                .start()
                        }
                        // With the fragment attached and hosted by ShangpuDetailActivity, the
                        // animation runs from the jia button to carNumTip unless
                        // shopIsDisAllowPeisong is set, in which case only setKindSelectCarNum
                        // runs. An attached fragment in any other host does neither.
                        if (fragment.activity != null) {
                            var mCtx = fragment.mContext
                            if (mCtx is ShangpuDetailActivity) {
                                if (!mCtx.shopIsDisAllowPeisong) {
                                    fragment.addToShopAnim(
                                        mCtx,
                                        view.findViewById<ImageButton>(R.id.jia_imgbtn_good_waimai),
                                        mCtx.carNumTip,
                                        mCtx.rootLayout
                                    )
                                } else {
                                    fragment.setKindSelectCarNum()
                                }
                            }
                        } else {
                            fragment.setKindSelectCarNum()
                        }
                    }
                }
                // Returning here keeps the direct path below from adding a unit before the user
                // confirms in the dialog.
                dialog.show(baseActivity.supportFragmentManager, WaimaiGoodSelectSpecDialogFragment::class.java.name)
                return
            }
        }
        // Reached when both lists are empty or both hold exactly one entry.
        val beanSpec = GoodOrderJsonBean()
        // Empty lists fall back to "0", so an item with no specs or attributes gets the key "0" +
        // "" + "0" = "00". Every later click reuses that map entry but still appends to the list.
        beanSpec.goodsAttrId = if (info.goodsAttr.isEmpty()) "0" else info.goodsAttr[0].id
        beanSpec.goodsAttrName = ""
        beanSpec.goodsSpecId = if (info.goodsSpec.isEmpty()) "0" else info.goodsSpec[0].id
        // With no spec the price is recorded as "0"; otherwise the first spec's price is taken as
        // is.
        beanSpec.goodsSpecPrice = if (info.goodsSpec.isEmpty()) "0" else info.goodsSpec[0].price
        beanSpec.goodsSpecName = ""
        beanSpec.goodsId = info.id.toString()
        info.goodsSelectSpec.put(
            beanSpec.goodsAttrId + beanSpec.goodsAttrName + beanSpec.goodsSpecId, beanSpec
        )
        info.goodsSelectSpecList.add(beanSpec)
        info.numGood = info.numGood + 1
        val textNum = view.findViewById<TypeFaceTextView>(R.id.num_text_good_waimai)
        textNum.text = info.numGood.toString()
        val layNum = view.findViewById<LinearLayout>(R.id.jian_num_layout)
        // This is the same first-unit reveal as in the dialog callback; a layout that is GONE
        // rather than INVISIBLE skips it.
        if (layNum.visibility == View.INVISIBLE) {
            ViewAnimator.animate(view.findViewById<ImageButton>(R.id.jian_imgbtn_good_waimai))
                .translationX((view.findViewById<ImageButton>(R.id.jia_imgbtn_good_waimai).left - view.findViewById<ImageButton>(R.id.jian_imgbtn_good_waimai).left).toFloat(), 0f)
                .rotation(0f, -360f).alpha(0f, 1f).duration(300)
                .interpolator(DecelerateInterpolator())
                .andAnimate(view.findViewById<TypeFaceTextView>(R.id.num_text_good_waimai))
                .translationX((view.findViewById<ImageButton>(R.id.jia_imgbtn_good_waimai).left - textNum.left).toFloat(), 0f)
                .rotation(0f, -360f).alpha(0f, 1f).duration(300)
                .interpolator(DecelerateInterpolator())
                .onStart(AnimationListener.Start {
                    val layNum = view.findViewById<LinearLayout>(R.id.jian_num_layout)
                    layNum.visibility = View.VISIBLE
                })
                .start()
        }
        if (fragment.activity != null) {
            var mCtx = fragment.mContext
            if (mCtx is ShangpuDetailActivity) {
                if (!mCtx.shopIsDisAllowPeisong) {
                    fragment.addToShopAnim(
                        mCtx,
                        view.findViewById<ImageButton>(R.id.jia_imgbtn_good_waimai),
                        mCtx.carNumTip,
                        mCtx.rootLayout
                    )
                } else {
                    fragment.setKindSelectCarNum()
                }
            }
        } else {
            // When the fragment is detached, only setKindSelectCarNum runs and no animation plays.
            fragment.setKindSelectCarNum()
        }
    }
}
