/*
 * Shows a shop's name and round logo and lets the user pick two separate 1-to-5 star ratings from
 * two rows of five image views. The results are kept in scoreStar and baozhuangStar. newInstance
 * packs the order id, shop id, name and logo into Intent extras, and onCreate reads them before
 * initView, so the header is filled from values that are already set. Each tap clears its own row,
 * then selects every star up to the tapped one and stores that count. Both rows start at five, and
 * the two rows never change each other's state.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.setCircleImageUrl

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.waimai_activity_order_pingjia.*

class WaimaiOrderAddPingjiaActivity : AppBaseActivity() {

    private var orderId: String = ""
    private var shopName: String = ""
    private var shopLogo: String = ""
    private var shopId: Int =0
    // Star count for the kouwei row, from 1 to 5, written only by addKouweiPingjia. It starts at 5
    // to match the fifth star that initView selects.
    private var scoreStar: Int = 5
    // Star count for the baozhuang row, written only by addBaozhuangPingjia, with the same default
    // of 5 as scoreStar.
    private var baozhuangStar: Int = 5

    override fun getLayoutId(): Int {
        return R.layout.waimai_activity_order_pingjia
    }
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderId = intent.getStringExtra("orderId")
        shopName = intent.getStringExtra("shopName")
        shopLogo = intent.getStringExtra("shopLogo")
        // If the extra is absent, shopId keeps its current value of 0 as the default.
        shopId = intent.getIntExtra("shopId", shopId)
        // Runs after the extras are read, because initView writes shopName and shopLogo into the
        // header.
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "评价"
        tijiao_text.setOnClickListener {
            // A tap that FastClickUtil reports as too soon after the last one is dropped by
            // returning from the lambda.
            if (FastClickUtil.isFastClick()){
                return@setOnClickListener
            }
        }
        // Selects all five stars in both rows at start, so the view agrees with the default field
        // values of 5.
        addKouweiPingjia(kouwei_img5)
        addBaozhuangPingjia(baozhuang_img5)
        // Each call takes the kouwei and baozhuang stars at the same position only to register
        // both listeners at once. Each listener updates only its own row.
        addKouweibaozuangClick(kouwei_img1,baozhuang_img1)
        addKouweibaozuangClick(kouwei_img2,baozhuang_img2)
        addKouweibaozuangClick(kouwei_img3,baozhuang_img3)
        addKouweibaozuangClick(kouwei_img4,baozhuang_img4)
        addKouweibaozuangClick(kouwei_img5,baozhuang_img5)
        shop_name_text.text = shopName
        shop_circle_img.setCircleImageUrl(shopLogo)
        initData()
    }


    private fun addKouweibaozuangClick(kouweiView: ImageView, baozhuangView: ImageView) {
        kouweiView.setOnClickListener {
            addKouweiPingjia(kouweiView)
        }
        baozhuangView.setOnClickListener {
            addBaozhuangPingjia(baozhuangView)
        }
    }

    // Clears the whole row first, so tapping a lower star after a higher one leaves no stale
    // selection. For example, tapping kouwei_img3 sets scoreStar to 3 and selects stars 1 to 3,
    // while 4 and 5 stay cleared. A view that matches no branch leaves the row empty and scoreStar
    // unchanged.
    private fun addKouweiPingjia(view: ImageView) {
        kouwei_img1.isSelected = false
        kouwei_img2.isSelected = false
        kouwei_img3.isSelected = false
        kouwei_img4.isSelected = false
        kouwei_img5.isSelected = false
        when(view){
            kouwei_img1 -> {
                scoreStar = 1
                kouwei_img1.isSelected = true
            }
            kouwei_img2 -> {
                scoreStar = 2
                kouwei_img1.isSelected = true
                kouwei_img2.isSelected = true
            }
            kouwei_img3 -> {
                scoreStar = 3
                kouwei_img1.isSelected = true
                kouwei_img2.isSelected = true
                kouwei_img3.isSelected = true
            }
            kouwei_img4 -> {
                scoreStar = 4
                kouwei_img1.isSelected = true
                kouwei_img2.isSelected = true
                kouwei_img3.isSelected = true
                kouwei_img4.isSelected = true
            }
            kouwei_img5 -> {
                scoreStar = 5
                kouwei_img1.isSelected = true
                kouwei_img2.isSelected = true
                kouwei_img3.isSelected = true
                kouwei_img4.isSelected = true
                kouwei_img5.isSelected = true
            }
        }
    }

    // Uses the same clear-then-fill scheme on the baozhuang row. For example, tapping
    // baozhuang_img2 sets baozhuangStar to 2 and selects only the first two stars.
    private fun addBaozhuangPingjia(view : ImageView) {
        baozhuang_img1.isSelected = false
        baozhuang_img2.isSelected = false
        baozhuang_img3.isSelected = false
        baozhuang_img4.isSelected = false
        baozhuang_img5.isSelected = false
        when(view){
            baozhuang_img1 -> {
                baozhuangStar = 1
                baozhuang_img1.isSelected = true
            }
            baozhuang_img2 -> {
                baozhuangStar = 2
                baozhuang_img1.isSelected = true
                baozhuang_img2.isSelected = true
            }
            baozhuang_img3 -> {
                baozhuangStar = 3
                baozhuang_img1.isSelected = true
                baozhuang_img2.isSelected = true
                baozhuang_img3.isSelected = true
            }
            baozhuang_img4 -> {
                baozhuangStar = 4
                baozhuang_img1.isSelected = true
                baozhuang_img2.isSelected = true
                baozhuang_img3.isSelected = true
                baozhuang_img4.isSelected = true
            }
            baozhuang_img5 -> {
                baozhuangStar = 5
                baozhuang_img1.isSelected = true
                baozhuang_img2.isSelected = true
                baozhuang_img3.isSelected = true
                baozhuang_img4.isSelected = true
                baozhuang_img5.isSelected = true
            }
        }
    }

    private fun initData() {
    }

    companion object {
        /**
         * The extra keys must match the ones onCreate reads. shopId is put as an Int, so
         * getIntExtra finds it.
         */
        fun newInstance(mContext: Context, orderId: String, shopId: Int, shopName: String, shopLogo: String) {
            mContext.startActivity(Intent(mContext, WaimaiOrderAddPingjiaActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("shopId", shopId)
                    .putExtra("shopName", shopName)
                    .putExtra("shopLogo", shopLogo))
        }
    }
}
