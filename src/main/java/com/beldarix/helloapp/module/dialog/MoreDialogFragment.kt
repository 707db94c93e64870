/*
 * A small popup menu pinned to the top end of the screen at offsets taken from arguments. Each
 * item dismisses the menu and reports 1 or 2 through onDismissClick. The menu has no cancel item.
 */
package com.beldarix.helloapp.module.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.base.BaseDialogFragment
import com.beldarix.helloapp.R

/**
 * 右上角“更多”菜单，显示在按钮下方（x、y 为锚点偏移）：onDismissClick(1) 首页，onDismissClick(2) 购物车
 */
class MoreDialogFragment : BaseDialogFragment() {
    /**
     * Window offsets in pixels; with top-end gravity, x counts in from the end edge and y down
     * from the top.
     */
    private var x = 0
    private var y = 0

    companion object {
        fun newInstance(x: Int, y: Int): MoreDialogFragment {
            val fragment = MoreDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt("x", x)
                putInt("y", y)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_dialog_more

    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give 0, which puts the menu right in the corner.
        x = arguments?.getInt("x") ?: 0
        y = arguments?.getInt("y") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<View>(R.id.shouye_text).setOnClickListener {
            dismiss()
            mOnDismissListener?.onDismissClick(1)
        }
        mView.findViewById<View>(R.id.car_text).setOnClickListener {
            dismiss()
            mOnDismissListener?.onDismissClick(2)
        }
    }

    override fun onStart() {
        super.onStart()
        // The offsets are written after setDialogHeight has set the window's gravity and size, so
        // they are the last change to the attributes.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END, ViewGroup.LayoutParams.WRAP_CONTENT, android.R.style.Animation_Dialog)
        dialog?.window?.let { window ->
            val params = window.attributes
            params.x = x
            params.y = y
            // Assigning the attributes back is what makes the window apply the new x and y.
            window.attributes = params
        }
    }
}
