/*
 * Shows a bottom sheet where the user picks one of four options, marks the chosen one and tells
 * the dismiss listener, then closes. newInstance stores the preselected index and a cancelable
 * flag in the arguments, and onCreate reads them back. initView applies the flag to the dialog,
 * marks the starting option and wires each option to report its index, 1 to 4, before dismissing;
 * the cancel button reports 0. onStart measures the content and fits the sheet container to that
 * height, fully expanded.
 */
package com.beldarix.helloapp.module.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

class WaimaiSelectCanjuDialogFragment : BaseSheetDialogFragment() {

    //当前选中的餐具选项，不大于 0 时默认选中第一项
    private var num: Int = 0
    /**
     * When false, touching outside does not close the dialog and the back key is consumed.
     */
    private var isCancel = true

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // If the arguments lack these keys, Bundle defaults give isCancel false and num 0.
            isCancel = bundle.getBoolean("isCancel")
            num = bundle.getInt("num")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.waimai_fragment_dialog_select_canju
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser) {
            if (!isInitRoot) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key event, so back is blocked only when isCancel is false;
        // otherwise false lets the dialog's default back handling run.
        dialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (mOnDismissListener != null) {
                    // Index 0 tells the listener that no option was chosen, separate from the
                    // option indexes 1 to 4.
                    mOnDismissListener?.onDismissClick(0)
                }
                this.dismiss()
            }
        }

        // For example, num = 3 selects only canju3, and num = 0 or a negative value falls to the
        // else branch and selects canju1.
        if (num > 0) {
            when (num) {
                1 -> {
                    mView.findViewById<TypeFaceTextView>(R.id.canju1).isSelected = true
                }
                2 -> {
                    mView.findViewById<TypeFaceTextView>(R.id.canju2).isSelected = true
                }
                3 -> {
                    mView.findViewById<TypeFaceTextView>(R.id.canju3).isSelected = true
                }
                4 -> {
                    mView.findViewById<TypeFaceTextView>(R.id.canju4).isSelected = true
                }
            }
        } else {
            mView.findViewById<TypeFaceTextView>(R.id.canju1).isSelected = true
        }
        mView.findViewById<TypeFaceTextView>(R.id.canju1).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Clearing all four first keeps exactly one option marked, whatever the starting
                // selection was.
                reset()
                mView.findViewById<TypeFaceTextView>(R.id.canju1).isSelected = true
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(1)
                }
                this.dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.canju2).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                reset()
                mView.findViewById<TypeFaceTextView>(R.id.canju2).isSelected = true
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(2)
                }
                this.dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.canju3).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                reset()
                mView.findViewById<TypeFaceTextView>(R.id.canju3).isSelected = true
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(3)
                }
                this.dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.canju4).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                reset()
                mView.findViewById<TypeFaceTextView>(R.id.canju4).isSelected = true
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(4)
                }
                this.dismiss()
            }
        }
    }

    /**
     * Only clears the selected state of the four option views; it does not change num or call the
     * listener.
     */
    fun reset() {
        mView.findViewById<TypeFaceTextView>(R.id.canju1).isSelected = false
        mView.findViewById<TypeFaceTextView>(R.id.canju2).isSelected = false
        mView.findViewById<TypeFaceTextView>(R.id.canju3).isSelected = false
        mView.findViewById<TypeFaceTextView>(R.id.canju4).isSelected = false
    }

    override fun onStart() {
        super.onStart()
        // A measure spec of 0 is UNSPECIFIED mode with size 0, so the layout reports its natural
        // content height rather than a constrained one.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight()
        //让底部弹窗的高度与内容一致，并直接展开
        val parent = mView.parent
        if (parent != null && parent is View) {
            val topView = mView.findViewById<LinearLayout>(R.id.root_layout)
            // -1 is the MATCH_PARENT constant, so the container fills the width and takes exactly
            // the content height measured above.
            parent.viewSetLayoutParamsWh(-1, topView.measuredHeight)
            val behavior = BottomSheetBehavior.from(parent)
            if (behavior != null) {
                // With skipCollapsed set, dragging the sheet down hides it instead of stopping at
                // a peek height, and STATE_EXPANDED opens it at full height at once.
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    override fun retry() {
        super.retry()
    }

    companion object {

        /**
         * Values go into the arguments bundle so that onCreate can read them again when the
         * fragment is recreated; isCancel defaults to true, which makes the dialog cancelable.
         */
        fun newInstance(num: Int, isCancel: Boolean = true): WaimaiSelectCanjuDialogFragment {
            val fragment = WaimaiSelectCanjuDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("num", num)
            fragment.arguments = bundle
            return fragment
        }
    }
}
