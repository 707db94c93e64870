/*
 * Sizes each grid cell as the caller specifies and fills it with either the add image or a rounded
 * remote image. The base adapter calls initView for each bound position. The sizes are set on the
 * reused view every time, so a cell keeps the given size whatever the inflated layout declared.
 */
package com.beldarix.helloapp.module.activity

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness.GoodsListBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound

import com.beldarix.helloapp.R

/**
 * 图片宫格的单元格：末尾 isAdd 的一格显示 "+" 图，其余显示 url 的圆角图。
 * 单元格宽 itemW、高 itemH，右边和下边留 divider / bottomSpace 的间隔，图片边长 imgW。
 * XiaodShenqingActivity 的商品宫格与 widget.LayoutPhotoSelect 的选图宫格共用它；
 * host 是宫格所在的页面或控件，tipText 是宫格旁的张数提示（由 host 更新）。
 */
class PhotoAdapter(
    val host: Any,
    list: ArrayList<GoodsListBean>,
    val tipText: TextView?,
    private val itemW: Int,
    private val itemH: Int,
    private val divider: Int,
    private val bottomSpace: Int,
    private val imgW: Int,
    baseActivity: BaseActivity,
    layoutId: Int,
    data: List<GoodsListBean>
) : BaseRecyclerAdapter<GoodsListBean>(baseActivity, layoutId, data) {

    /**
     * "+" 格的图
     */
    var defaultAddImg = R.drawable.default_add_img

    override fun initView(holder: RecyclerView.ViewHolder, position: Int, info: GoodsListBean) {
        val itemLayout = holder.itemView
        itemLayout.layoutParams.width = itemW
        itemLayout.layoutParams.height = itemH
        // Spacing is right and bottom padding inside the cell, so imgW has to fit within itemW
        // minus divider and within itemH minus bottomSpace.
        itemLayout.setPadding(0, 0, divider, bottomSpace)
        val imageView = itemLayout.findViewById<ImageView>(R.id.photo_img)
        imageView.layoutParams.width = imgW
        imageView.layoutParams.height = imgW
        if (info.isAdd) {
            imageView.setImageResource(defaultAddImg)
        } else {
            // The corner radius is 4dp, converted to pixels for the current screen.
            imageView.setImageURLRound(info.url, StringUtil.dp2px(4f))
        }
    }
}
