/*
 * Checks the shop application form when submit is tapped, then starts payment or the image upload
 * chain. Checks run in a fixed order, and the first failing one shows a toast and returns, so the
 * user sees one problem at a time. Text values are read from views found by id on each click. The
 * image fields and the product count come from the activity's own state.
 */
package com.beldarix.helloapp.module.activity

import android.view.View
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment

class SubmitClickListener(val activity: DianpuShenqingActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Taps that isFastClick reports as too quick are dropped before any check runs.
        if (activity.isFastClick()) {
            return
        }
        val checkName = activity.findViewById<TypeFaceEditText>(R.id.name_edit).text.toString()
        if (checkName.isEmpty()) {
            activity.showToast("请填写您的真实姓名")
            return
        }
        val checkMo = activity.findViewById<TypeFaceEditText>(R.id.phone_edit).text.toString()
        // Phone and ID number formats are judged by StringUtil.isPhoneNo and
        // AppUtil.IDCardValidate, not by this class.
        if (!StringUtil.isPhoneNo(checkMo)) {
            activity.showToast("请填写正确的手机号")
            return
        }
        val checkCardNo = activity.findViewById<TypeFaceEditText>(R.id.card_no_edit).text.toString()
        if (!AppUtil.IDCardValidate(checkCardNo)) {
            activity.showToast("请填写正确的身份证号码")
            return
        }
        // The ID front and back values checked here are later passed to uploadUrl as the upload
        // source.
        if (activity.headIconJust.isEmpty()) {
            activity.showToast("请上传身份证人像面")
            return
        }
        if (activity.headIconBack.isEmpty()) {
            activity.showToast("请上传身份证国徽面")
            return
        }
        if (activity.headIcon.isEmpty()) {
            activity.showToast("请上传店铺门面图")
            return
        }
        val checkShopName = activity.findViewById<TypeFaceEditText>(R.id.shop_name_edit).text.toString()
        if (checkShopName.isEmpty()) {
            activity.showToast("请填写店铺名称")
            return
        }
        val checkCategory = activity.findViewById<TypeFaceTextView>(R.id.category_text).text.toString()
        if (checkCategory.isEmpty()) {
            activity.showToast("请选择店铺分类")
            return
        }
        val checkAddress = activity.findViewById<TypeFaceTextView>(R.id.address_text).text.toString()
        if (checkAddress.isEmpty()) {
            activity.showToast("请输入店铺地址")
            return
        }
        // At least two products are needed: a size of 0 or 1 fails, and 2 passes.
        if (activity.getCurrentRealImgListSize() <= 1) {
            activity.showToast("请添加商品(最少两个)")
            return
        }
        if (activity.headIconYingyezz.isEmpty()) {
            activity.showToast("请上传店铺营业执照")
            return
        }
        if (activity.headIconJingyxkz.isEmpty()) {
            activity.showToast("请上传店铺经营许可证")
            return
        }
        // If isRuzhu is set, a ZhifuDialogFragment is shown, and a SubmitDismissListener holding
        // this listener handles its dismissal. Otherwise the upload chain starts at once with the
        // ID front value and type 114, which TypedUploadSuccessRunnable then follows through 115
        // to 117.
        if (activity.isRuzhu) {
            val dialogFragment = ZhifuDialogFragment.newInstance("0", 7)
            dialogFragment.mOnDismissListener = SubmitDismissListener(this)
            dialogFragment.show(activity.supportFragmentManager, ZhifuDialogFragment::class.java.name)
        } else {
            activity.uploadUrl(activity.headIconJust, 114)
        }
    }
}
