/*
 * A dialog with three actions: cancel, add to or remove from the blacklist, and report.
 * newInstance packs objectId, isShield and isCancel into the arguments, and onCreate reads them
 * back before the view is built. isCancel decides whether a touch outside the dialog or the back
 * key can close it. isShield only picks the blacklist label, and the blacklist action itself is
 * left to mOnDismissListener. Reporting opens YijianFankuiActivity with objectId. Each time the
 * dialog starts, it clears sticky EventBus events and sizes itself to the root layout's natural
 * height.
 */
package com.beldarix.helloapp.module.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.YijianFankuiActivity

import kotlinx.android.synthetic.main.fragment_dialog_jubao_tip.view.*

import org.greenrobot.eventbus.EventBus

class JubaoTipDialogFragment : BaseDialogFragment() {

    companion object {

        /**
         * isCancel defaults to true, so the dialog can be dismissed unless the caller passes
         * false.
         */
        fun newInstance(objectId: Int, isShield: Int, isCancel: Boolean = true): JubaoTipDialogFragment {
            val fragment = JubaoTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("isShield", isShield)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isShield = 0
    private var objectId = 0

    private var isCancel = true

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isShield = it.getInt("isShield")
            objectId = it.getInt("objectId")
            isCancel = it.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_jubao_tip
    }

    /***
     * isFirstVisible 是否第一次可见 */
    private var isFirstVisible: Boolean = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false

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
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true uses up the back key only when the dialog is not cancelable. For
                // example, with isCancel false, back returns true and the dialog stays, while
                // other keys and cancelable dialogs fall through to default handling.
                return keyCode == KeyEvent.KEYCODE_BACK && !isCancel
            }

        })
        // 取消Tv点击事件
        mView.cancel_text_share.setOnClickListener {
            // Clicks that FastClickUtil reports as too quick are ignored here and in the other two
            // actions.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        // 屏蔽点击事件
        mView.pingbi_text.text = if (isShield == 0) {
            "加入黑名单"
        } else {
            "移除黑名单"
        }
        mView.pingbi_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // With no listener set, this only closes the dialog and changes no blacklist
                // state.
                mOnDismissListener?.onConfirmClick()
                dismiss()
            }
        }
        // 举报点击事件
        mView.jubao_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // objectId is passed on so the report screen knows which object is reported.
                YijianFankuiActivity.newInstance(mContext, true, objectId)
                dismiss()
            }
        }
    }


    override fun onStart() {
        // This clears every sticky event on the default bus, not only those related to this
        // dialog.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the content's natural
        // height, which setDialogHeight then applies.
        mView.root_layout.measure(0, 0)
        setDialogHeight(mView.root_layout.measuredHeight)
    }


    private fun initData() {

    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    override fun retry() {
        super.retry()
    }


}
