package cn.beldarix.baseframe.widget.layoutmanage

/**
 * ViewPagerLayoutManager 的翻页回调
 */
interface OnViewPagerListener {
    /**
     * 列表从无到有铺好第一页
     */
    fun onInitComplete()

    /**
     * 页面滑出；isNext 为 true 表示向后翻页
     */
    fun onPageRelease(isNext: Boolean, position: Int)

    /**
     * 滑动停下后选中的页；isBottom 表示是最后一页
     */
    fun onPageSelected(position: Int, isBottom: Boolean)
}
