/*
 * A centered dialog offering delete and report actions. newInstance packs isMine and isCancel into
 * the fragment arguments, and onCreate reads them back before initView uses them. initView shows
 * the delete entry only for isMine, and when isCancel is false it stops outside taps and the back
 * key from closing the dialog. Each action reports a type code through mOnDismissListener and then
 * dismisses. onStart sizes the dialog to the measured height of its root layout.
 */
package com.beldarix.helloapp.module.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

/**
 * 操作（删除、举报）
 */
class OperateDialogFragment : BaseDialogFragment() {

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    /**
     * Read from the "isMine" argument; decides whether the delete entry is visible.
     */
    private var isMine: Boolean = false
    /**
     * Keeps its default of true when there are no arguments; false blocks both outside taps and
     * the back key from closing the dialog.
     */
    private var isCancel: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (null != bundle) {
            isCancel = bundle.getBoolean("isCancel")
            isMine = bundle.getBoolean("isMine")
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_operate
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the root only when the view exists, the page is visible and the root isn't built
        // yet, so repeated visibility changes don't rebuild it.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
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
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).visibility = if (isMine) View.VISIBLE else View.GONE
        dialog.setCanceledOnTouchOutside(isCancel) //点击外部是否可取消
        //不可取消时拦截返回键
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) true else  false
        }
        // Delete reports type 1 and calls setClearAlpha(false) before dismissing;
        // FastClickUtil.isFastClick drops rapid repeat taps so the callback fires once.
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener {
            if(!FastClickUtil.isFastClick()){
                mOnDismissListener?.onDismissClick(type = 1)
                setClearAlpha(false)
                dismiss()
            }
        }
        // Report sends type 2 and dismisses without calling setClearAlpha.
        mView.findViewById<TypeFaceTextView>(R.id.jubao_text).setOnClickListener {
            if(!FastClickUtil.isFastClick()){
                mOnDismissListener?.onDismissClick(type = 2)
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        //测量根布局以获得高度
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the content's natural
        // height; that height is handed to setDialogHeight with centered gravity and the platform
        // dialog animation.
        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }

    companion object {
        /**
         * isCancel defaults to true, so passing only isMine gives a dialog that outside taps and
         * the back key can close.
         */
        fun newInstance(isMine: Boolean, isCancel: Boolean = true): OperateDialogFragment {
            val fragmentPay = OperateDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isMine", isMine)
            bundle.putBoolean("isCancel", isCancel)
            fragmentPay.arguments = bundle
            return fragmentPay
        }
    }
}
