/*
 * Presents a bottom-sheet dialog with a close button that embeds a MineMoreFragment in
 * fragment_layout. The isCancel argument is read in onCreate and applied in initView, and it
 * decides whether outside taps or the back key can dismiss the dialog. onStart then sizes the
 * sheet's container to about four-fifths of App.displayH and forces the sheet fully expanded.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh

import com.beldarix.helloapp.R
import kotlinx.android.synthetic.main.fragment_dialog_mine_list.view.*

//更多按钮
class MineListMoreDialogFragment:BaseSheetDialogFragment() {
    // Defaults to true, but onCreate overwrites it from arguments, where a missing key reads as
    // false; newInstance always sets the key.
    private var isCancel:Boolean=true

    override fun getEmptyLayout(): View {
        return  mView.root_layout
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel=it.getBoolean("isCancel")
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_mine_list
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isInitView() && isVisibleToUser){
            if(!isInitRoot()){
                initRootLayout()
                initData()
            }else{

            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Unlike setUserVisibleHint, this runs initRootLayout on every view creation without
        // checking isInitRoot().
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview","height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the event, so the back key is swallowed only when isCancel is
        // false; every other key, and back when the dialog is cancelable, passes through.
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }
        mView.close_img.setOnClickListener{
            // Taps that FastClickUtil reports as too rapid are ignored, so a double tap calls
            // dismiss once.
            if(!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        val fragment = MineMoreFragment.newInstance()
        // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
        // cost of the child not being restored with that state.
        childFragmentManager.beginTransaction().replace(R.id.fragment_layout,fragment).commitAllowingStateLoss()
    }
    override fun onStart() {
        super.onStart()
        //dialog相关
        val height=App.displayH-App.displayH/5
        setDialogHeight(80,ViewGroup.LayoutParams.MATCH_PARENT,R.style.AnimToUp,0,0,true)
        // The sheet container is sized to displayH minus a fifth of it; for example, 2000 px gives
        // 2000 - 400 = 1600 px.
        mView?.let {
            // The inflated view's parent is the sheet container; the as? cast yields null, which
            // skips the resize, if the parent is not a View.
            val bottomSheet: View? = it.parent as? View
            bottomSheet?.let { container->
                viewSetLayoutParamsWh(container, ViewGroup.LayoutParams.MATCH_PARENT, height)
                // BottomSheetBehavior.from throws IllegalArgumentException if the container is not
                // a CoordinatorLayout child with that behavior.
                BottomSheetBehavior.from(container)?.let{behavior->
                    behavior.skipCollapsed = true
                    // Because skipCollapsed is set, a downward drag hides the expanded sheet
                    // instead of stopping it at its peek height.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }

    }
    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){
        }else{
        }
    }

    companion object {
        fun newInstance(isCancel:Boolean=true) = MineListMoreDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isCancel",isCancel)
            }
        }
    }
}
