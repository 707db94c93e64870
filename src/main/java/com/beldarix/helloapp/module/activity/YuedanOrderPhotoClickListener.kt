/*
 * Opens the order's business photo through clickSinglePhoto, anchored on the yyzz_img ImageView
 * found in the given row view, unless the click is too fast.
 */
package com.beldarix.helloapp.module.activity

import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.bean.YuedanOrderListInfoBean
import cn.beldarix.baseframe.util.clickSinglePhoto

import com.beldarix.helloapp.R

class YuedanOrderPhotoClickListener(private val view: View,private val activity: YuedanDetailActivity,private val info: YuedanOrderListInfoBean) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (!activity.isFastClick()) {
            // orderInfo must be non-null or this throws; a null photo is passed on as an empty
            // string.
            clickSinglePhoto(activity.mContext, view.findViewById<ImageView>(R.id.yyzz_img), info.orderInfo!!.businessPhoto ?: "")
        }
    }

}
