/*
 * Checks the application form on a click and then starts submission. Fields are checked in this
 * order: name, phone, ID card number, both ID photos, then the product image count, and the first
 * failure shows a toast and stops. If the form passes, the code either opens a payment dialog
 * first or starts the upload chain directly. In that chain the front photo is uploaded as type
 * 114, then the back photo as type 115, and then the info request is sent, each step triggered
 * from the upload callback's success runnable.
 */
package com.beldarix.helloapp.module.activity

import android.view.View
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment

class XiaodShenqingClickListener constructor(val activity: XiaodShenqingActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // Clicks that the activity reports as too fast are ignored completely.
        if (!activity.isFastClick()) {
            val nameEdit = activity.findViewById<TypeFaceEditText>(R.id.name_edit)
            val name = nameEdit.text.toString()
            if (name.isEmpty()) {
                activity.showToast("请填写您的真实姓名")
                return
            }
            val phoneEdit = activity.findViewById<TypeFaceEditText>(R.id.phone_edit)
            val phone = phoneEdit.text.toString()
            if (!StringUtil.isPhoneNo(phone)) {
                activity.showToast("请填写正确的手机号")
                return
            }
            val cardNoEdit = activity.findViewById<TypeFaceEditText>(R.id.card_no_edit)
            val cardNo = cardNoEdit.text.toString()
            if (!AppUtil.IDCardValidate(cardNo)) {
                activity.showToast("请填写正确的身份证号码")
                return
            }
            // Both photo fields must be non-empty here; after each upload succeeds, the success
            // runnable overwrites them with the returned file name.
            if (activity.headIconJust.isEmpty()) {
                activity.showToast("请上传身份证人像面")
                return
            }
            if (activity.headIconBack.isEmpty()) {
                activity.showToast("请上传身份证国徽面")
                return
            }
            // At least two product images are required, so a count of 0 or 1 is rejected.
            if (activity.getCurrentRealImgListSize() <= 1) {
                activity.showToast("请添加商品(最少两个)")
                return
            }
            if (activity.isRuzhu) {
                //入驻需先支付
                val zhifuDialogFragment = ZhifuDialogFragment.newInstance("0", 7)
                // What happens after payment is left to the dismiss listener, which is given this
                // click listener.
                zhifuDialogFragment.mOnDismissListener = XiaodShenqingDismissListener(this)
                zhifuDialogFragment.show(activity.supportFragmentManager, ZhifuDialogFragment::class.java
                        .name)
            } else {
                //114: 上传身份证人像面
                activity.uploadUrl(activity.headIconJust, 114)
            }
        }
    }
}
