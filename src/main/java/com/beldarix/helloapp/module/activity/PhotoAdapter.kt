package com.beldarix.helloapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness.GoodsListBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound

/**
 * 小店申请的商品格子：每格 cellWidth x cellHeight，右边和下边留 divider / bottomSpace，图片 imageWidth 见方；
 * 末尾的 "+" 格（isAdd）显示添加图（与 DianpuShenqingActivity.initPhotoRecyclerAdapter 相同）
 */
class PhotoAdapter(
    private val host: XiaodShenqingActivity,
    private val list: ArrayList<GoodsListBean>,
    private val photoNumTipText: TextView?,
    private val cellWidth: Int,
    private val cellHeight: Int,
    private val divider: Int,
    private val bottomSpace: Int,
    private val imageWidth: Int,
    private val baseActivity: BaseActivity,
    layoutId: Int,
    data: List<GoodsListBean>
) : BaseRecyclerAdapter<GoodsListBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        val info = list[position]
        val itemLayout = holder.itemView
        itemLayout.layoutParams.width = cellWidth
        itemLayout.layoutParams.height = cellHeight
        itemLayout.setPadding(0, 0, divider, bottomSpace)
        val imageView = itemLayout.findViewById<ImageView>(com.beldarix.helloapp.R.id.photo_img)
        imageView.layoutParams.width = imageWidth
        imageView.layoutParams.height = imageWidth
        if (info.isAdd) {
            imageView.setImageResource(host.defaultAddImg)
        } else {
            imageView.setImageURLRound(info.url, StringUtil.dp2px(4f))
        }
    }
}
