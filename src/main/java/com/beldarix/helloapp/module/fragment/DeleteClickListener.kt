/*
 * Asks for confirmation before deleting cart items, but only once at least one goods item across
 * the fragment's `mList` groups has `isSelectBase` set. If none is selected, a toast is shown
 * instead. When the dialog opens, a `DeleteDismissListener` wrapping this listener is set on it.
 * That listener calls back into `fragment`, so this listener never deletes anything itself.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View

import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/**
 *
 * @Description:删除购物车
 */
internal class DeleteClickListener(val fragment: WaimaiCarListFragment): View.OnClickListener {

    override fun onClick(v: View?) {
        if(!FastClickUtil.isFastClick()){
            var isSelectOne = false
            // Both loops stop at the first selected item: the inner `break` sets the flag and the
            // outer check exits. An empty `mList` or empty `goodsList` leaves the flag false and
            // leads to the toast.
            for(i in fragment.mList.indices){
                if(isSelectOne){
                    break
                }else{
                    // Every `mList` entry must be a `ShopDetailInfoBeanBusiness`; any other type
                    // throws `ClassCastException` here.
                    val items = fragment.mList[i] as ShopDetailInfoBeanBusiness
                    for(j in 0 until items.goodsList.size){
                        val item = items.goodsList[j]
                        if(item.isSelectBase){
                            isSelectOne = true
                            break
                        }
                    }
                }
            }
            if(isSelectOne){
                val dialog = AppTipDialogFragment.newInstance("确定删除选中的购物车？")
                // The dismiss listener holds `this` so it can reach `fragment` when the user
                // confirms.
                dialog.mOnDismissListener = DeleteDismissListener(this)
                dialog.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
            }else{
                fragment.mContext.showToast("请至少选中一个")
            }
        }
    }

}
