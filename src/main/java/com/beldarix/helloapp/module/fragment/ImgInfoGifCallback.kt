/*
 * Receives an image's measured size, stores it on the DataInfoBean, and picks the thumbnail's
 * scale type from the height-to-width ratio.
 */
package com.beldarix.helloapp.module.fragment

import android.widget.ImageView
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.GifCallBack
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh

class ImgInfoGifCallback(private val info: DataInfoBean, private val thumbImageView: ImageView):GifCallBack{
    override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
        LogUtil.show("isGif:$isGif===width:$width====height:$height===height/width:${height.toFloat() / width}","gifCallback")
        // A zero side falls back to 1x1, so the ratio below divides by a nonzero width and gives
        // 1.0.
        if(width==0||height==0){
            info.widthImg=1
            info.heightImg=1
        }else{
            info.widthImg=width
            info.heightImg=height
        }
        thumbImageView.viewSetLayoutParamsWh(-1,-1)
        // For example, 400x800 gives 2.0, which is over 1.6, so the image is cropped, while
        // 400x600 gives 1.5, so it uses FIT_CENTER.
        if (info.heightImg.toFloat()/info.widthImg>1.6f){
            //高度太高，使用中心裁剪
            thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        else {
            thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }
}
