/*
 * Validates the publish form inside the activity's inflated stub and, once every required field
 * for the current activity.type is filled, moves on to ordering. onClick picks a field list by
 * type (0, 1, 3 or 4) and, for types 0 and 1, by selectInfoYuedanKind.option. The first empty
 * field stops the click and shows its hint as a toast. After validation, a daojuNum of zero stops
 * the flow. Otherwise types 0 and 1 open a ZhifuDialogFragment whose dismiss listener records the
 * pay way and calls requestCreateOrder, type 3 starts the photo upload, and type 4 calls
 * requestCreateOrder at once.
 */
package com.beldarix.helloapp.module.activity

import android.view.View
import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import com.beldarix.helloapp.widget.LayoutPhotoSelect

/**
 * Holds no state of its own; every read and write goes through the activity passed in, so the
 * activity's type, viewStub and field values at click time decide the outcome.
 */
internal class InitViewClickListener(private val activity: FaqiYuedanActivity) : View.OnClickListener {

    override fun onClick(v: View){
        // A click the activity reports as fast is ignored with no toast or any further action.
        if(!activity.isFastClick()){
            // Only types 0, 1, 3 and 4 have branches; any other value, such as 2, falls through
            // the when and the click does nothing.
            when (activity.type) {
                // If viewStub is null the safe call skips the whole branch silently. Inside apply,
                // findViewById searches that view, and since apply is inline each return leaves
                // onClick itself, so no later check or order step runs.
                0 -> activity.viewStub?.apply {
                    // Option 0 checks five fields; any other option adds zhiding_duixiang_text as
                    // the second check, making six. Checks run top to bottom and only the first
                    // empty one is reported: with both yuedan_didian_text and yuedan_jine_edit
                    // empty, the user sees only the didian hint.
                    if (activity.selectInfoYuedanKind.option == 0) {
                        // isNullOrEmpty treats text made only of spaces as filled; the field's
                        // hint doubles as the toast text, so the layout's hint wording is the
                        // error message.
                        if (findViewById<TypeFaceTextView>(R.id.yuedan_leixing_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.yuedan_leixing_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceTextView>(R.id.yuedan_didian_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.yuedan_didian_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceTextView>(R.id.jiedan_youxiao_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.jiedan_youxiao_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceEditText>(R.id.yuedan_jine_edit).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.yuedan_jine_edit).hint.toString())
                            return
                        }

                        if (findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_foxi).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_foxi).hint.toString())
                            return
                        }
                    } else {
                        if (findViewById<TypeFaceTextView>(R.id.yuedan_leixing_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.yuedan_leixing_text).hint.toString())
                            return
                        }

                        // Checked only when option is not 0, and before yuedan_didian_text, so its
                        // hint comes first when both are empty.
                        if (findViewById<TypeFaceTextView>(R.id.zhiding_duixiang_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.zhiding_duixiang_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceTextView>(R.id.yuedan_didian_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.yuedan_didian_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceTextView>(R.id.jiedan_youxiao_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.jiedan_youxiao_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceEditText>(R.id.yuedan_jine_edit).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.yuedan_jine_edit).hint.toString())
                            return
                        }

                        if (findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_foxi).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_foxi).hint.toString())
                            return
                        }
                    }
                    // Only exactly zero blocks here. The check runs after all fields pass, so a
                    // user with a zero count still sees field hints first.
                    if (activity.daojuNum == 0) {
                        activity.mContext.showToast("道具数量不足,请购买")
                    } else {
                        // Cleared before the dialog opens; ZhifuDismissListener1 sets it back to
                        // true before asking for the order.
                        activity.isInvokeActEvent = false
                        // The listener is set inside apply, before show is called, so it is in
                        // place from the moment the dialog appears.
                        val fm = ZhifuDialogFragment.newInstance("0", 10, true).apply {
                            setMOnDismissListener(ZhifuDismissListener1(this@InitViewClickListener.activity))
                        }
                        // The class name serves as the fragment tag.
                        fm.show(activity.supportFragmentManager, ZhifuDialogFragment::class.java.name)
                    }
                }
                // Same flow as type 0, but with yuedan_mingcheng_text required, and the dialog
                // gets ZhifuDismissListener2 instead.
                1 -> activity.viewStub?.apply {
                    // With option 0 six fields are required, including yuedan_renshu_text. With
                    // any other option zhiding_duixiang_text takes the place of
                    // yuedan_renshu_text, so renshu is not checked then. Unlike type 0,
                    // yuedan_didian_text is not checked in either case.
                    if (activity.selectInfoYuedanKind.option == 0) {
                        if (findViewById<TypeFaceTextView>(R.id.yuedan_leixing_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.yuedan_leixing_text).hint.toString())
                            return
                        }

                        if (findViewById<TypeFaceEditText>(R.id.yuedan_mingcheng_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.yuedan_mingcheng_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceEditText>(R.id.yuedan_renshu_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.yuedan_renshu_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceTextView>(R.id.jiedan_youxiao_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.jiedan_youxiao_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceEditText>(R.id.yuedan_jine_edit).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.yuedan_jine_edit).hint.toString())
                            return
                        }

                        if (findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_foxi).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_foxi).hint.toString())
                            return
                        }
                    } else {
                        if (findViewById<TypeFaceTextView>(R.id.yuedan_leixing_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.yuedan_leixing_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceEditText>(R.id.yuedan_mingcheng_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.yuedan_mingcheng_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceTextView>(R.id.zhiding_duixiang_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.zhiding_duixiang_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceTextView>(R.id.jiedan_youxiao_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.jiedan_youxiao_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceEditText>(R.id.yuedan_jine_edit).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.yuedan_jine_edit).hint.toString())
                            return
                        }

                        if (findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_foxi).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_foxi).hint.toString())
                            return
                        }
                    }
                    // Same zero check as type 0; the listener attached below has the same body as
                    // ZhifuDismissListener1.
                    if (activity.daojuNum == 0) {
                        activity.mContext.showToast("道具数量不足,请购买")
                    } else {
                        activity.isInvokeActEvent = false
                        val fm = ZhifuDialogFragment.newInstance("0", 10, true).apply {
                            setMOnDismissListener(ZhifuDismissListener2(this@InitViewClickListener.activity))
                        }
                        fm.show(activity.supportFragmentManager, ZhifuDialogFragment::class.java.name)
                    }
                }
                // Type 3 has no option split: eight checks run in order, with a photo check
                // between gongsi_mingcheng_edit and xinzi_daiyu_text, and no pay dialog is shown.
                3 -> activity.viewStub?.apply {
                        if (findViewById<TypeFaceEditText>(R.id.zhiwei_mingcheng_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.zhiwei_mingcheng_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceTextView>(R.id.gongzuo_shijian_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.gongzuo_shijian_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceTextView>(R.id.xueli_yaoqiu_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.xueli_yaoqiu_text).hint.toString())
                            return
                        }

                        if (findViewById<TypeFaceEditText>(R.id.gongsi_mingcheng_edit).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.gongsi_mingcheng_edit).hint.toString())
                            return
                        }

                        // The photo count comes from LayoutPhotoSelect rather than a text field,
                        // so its toast is a fixed string sent through activity.showToast instead
                        // of mContext; a size of zero or below stops the click.
                        if (findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).currentRealImgListSize <= 0) {
                            activity.showToast("请上传营业执照")
                            return
                        }

                        if (findViewById<TypeFaceEditText>(R.id.xinzi_daiyu_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.xinzi_daiyu_text).hint.toString())
                            return
                        }

                        if (findViewById<TypeFaceTextView>(R.id.gongsi_didian_text).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.gongsi_didian_text).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit).hint.toString())
                            return
                        }
                    // Reached only after all eight checks pass; a zero count stops the flow before
                    // any upload starts.
                    if (activity.daojuNum == 0) {
                        activity.mContext.showToast("道具数量不足,请购买")
                    } else {
                        // Unlike the other types, this branch neither opens a pay dialog nor calls
                        // requestCreateOrder; it only starts the photo view's upload with the
                        // activity's context.
                        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(activity.mContext)
                    }
                }
                // Type 4 checks five fields, all with _qiuzhi ids, and has neither an option split
                // nor a photo check.
                4 -> activity.viewStub?.apply {
                        if (findViewById<TypeFaceEditText>(R.id.zhiwei_mingcheng_text_qiuzhi).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.zhiwei_mingcheng_text_qiuzhi).hint.toString())
                            return
                        }
                        if (findViewById<TypeFaceTextView>(R.id.gongzuo_shijian_text_qiuzhi).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.gongzuo_shijian_text_qiuzhi).hint.toString())
                            return
                        }

                        if (findViewById<TypeFaceTextView>(R.id.xueli_yaoqiu_text_qiuzhi).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceTextView>(R.id.xueli_yaoqiu_text_qiuzhi).hint.toString())
                            return
                        }

                        if (findViewById<TypeFaceEditText>(R.id.xinzi_daiyu_text_qiuzhi).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.xinzi_daiyu_text_qiuzhi).hint.toString())
                            return
                        }

                        if (findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_qiuzhi).text.isNullOrEmpty()) {
                            activity.mContext.showToast(findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_qiuzhi).hint.toString())
                            return
                        }

                        // When the count is nonzero the order is requested straight away. No pay
                        // dialog opens, and way and isInvokeActEvent are left as they are, so
                        // requestCreateOrder sees whatever values earlier clicks left.
                        if (activity.daojuNum == 0) {
                            activity.mContext.showToast("道具数量不足,请购买")
                        } else {
                            activity.requestCreateOrder()
                        }
                }
            }
        }
    }
}

/**
 * Attached to the dialog opened for type 0: the chosen pay way goes with the order.
 */
class ZhifuDismissListener1(private val activity: FaqiYuedanActivity) : BaseSheetDialogFragment.OnDismissListener{
    /**
     * type is the value the pay dialog passes back. It is stored in way before requestCreateOrder,
     * so the call runs with the chosen value already set.
     */
    override fun onDismissClick(type: Int) {
        activity.way = type
        // Restores the flag InitViewClickListener cleared before opening the dialog.
        activity.isInvokeActEvent = true
        activity.requestCreateOrder()
    }

}

/**
 * Attached to the dialog opened for type 1: the chosen pay way goes with the order.
 */
class ZhifuDismissListener2(private val activity: FaqiYuedanActivity) : BaseSheetDialogFragment.OnDismissListener{
    /**
     * Same three steps as ZhifuDismissListener1.onDismissClick, in the same order: store way, set
     * isInvokeActEvent back to true, then request the order. A change to one should be matched in
     * the other to keep types 0 and 1 alike.
     */
    override fun onDismissClick(type: Int) {
        activity.way = type
        // Set before requestCreateOrder so the flag is already true during that call.
        activity.isInvokeActEvent = true
        activity.requestCreateOrder()
    }

}
