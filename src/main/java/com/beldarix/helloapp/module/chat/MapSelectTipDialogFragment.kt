/*
 * Shows a bottom dialog with two map choices and a cancel button. Each choice first dismisses the
 * dialog and then reports 1 or 2 through the base class's mOnDismissListener. Cancel only
 * dismisses and reports nothing.
 */
package com.beldarix.helloapp.module.chat

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import cn.beldarix.baseframe.base.BaseDialogFragment
import com.beldarix.helloapp.R

/**
 * 选择用哪个地图导航：onDismissClick(1) 百度地图，onDismissClick(2) 高德地图
 */
class MapSelectTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): MapSelectTipDialogFragment = MapSelectTipDialogFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_dialog_map_select

    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base call runs before initRootLayout, and the mView returned afterwards is the one
        // getEmptyLayout searches.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<View>(R.id.baidu_text).setOnClickListener {
            dismiss()
            mOnDismissListener?.onDismissClick(1)
        }
        mView.findViewById<View>(R.id.gaode_text).setOnClickListener {
            dismiss()
            mOnDismissListener?.onDismissClick(2)
        }
        mView.findViewById<View>(R.id.cancel_text).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // This is done in onStart, when the dialog window exists: wrap-content height, pinned to
        // the bottom, full width, with the input-method slide animation.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_InputMethod)
    }
}
