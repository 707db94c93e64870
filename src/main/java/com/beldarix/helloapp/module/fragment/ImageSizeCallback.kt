/*
 * Receives the measured size of a row's image and turns it into a width on the adapter's shared
 * itemWidth. It stores that width on the item and refreshes the whole list only when the item's
 * stored width changed.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.GifCallBack
import cn.beldarix.baseframe.util.LogUtil

import com.beldarix.helloapp.R

class ImageSizeCallback(private val rootView: View, private val owner: DongtaiMainRecyclerAdapter, private val info: DataInfoBean) :
    GifCallBack {
    override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
        LogUtil.show("isGif:$isGif===width:$width====height:$height", "gifCallback")
        val temp = info.widthImg
        // A zero side gives no usable ratio, so the width falls back to 80% of maxWidth.
        if (width == 0 || height == 0) {
            owner.itemWidth = (owner.maxWidth * 0.8f).toInt()
        } else {
            // Keep the aspect ratio at the item height, clamped to 40%..80% of the max width
            owner.itemWidth = Math.max(Math.min(((owner.itemHeight * width).toFloat() / height).toInt(),
                (owner.maxWidth * 0.8f).toInt()), (owner.maxWidth * 0.4f).toInt())
        }
        // Example: itemHeight 300, image 400x300 and maxWidth 1000 give 400, inside 400..800. A
        // 100x300 image gives 100, raised to 400.
        info.widthImg = owner.itemWidth
        // An unchanged width leaves the list as it is.
        if (info.widthImg != temp) {
            LogUtil.show("outInfo.imgWidth:" + info.widthImg + "===temp:" + temp + "==itemHeight:" + owner.itemHeight + "=mAdapter:" + owner.mAdapter + "=notifyDataSetChanged",
                "gifCallback")
            // The refresh is posted on the image view rather than called inside the callback, and
            // any exception it throws is only printed.
            rootView.findViewById<ImageView>(R.id.vod_img).post {
                try {
                    owner.mAdapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
}
