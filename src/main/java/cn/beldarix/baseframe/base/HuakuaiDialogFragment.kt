/*
 * Dialog fragment for slider verification. newInstance stores isCancel in the arguments, and
 * onCreate reads it back. initView then uses it both for cancel-on-outside-touch and to swallow
 * the back key. initView also connects the two seek bars and the HuakuaiView to listener objects
 * that receive the inflated root view; the puzzle listener also receives this fragment. onStart
 * measures the root layout and passes its height to setDialogHeight with center gravity,
 * MATCH_PARENT and the platform dialog animation.
 */
package cn.beldarix.baseframe.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.HuakuaiView

//滑块验证对话框
class HuakuaiDialogFragment : BaseDialogFragment() {
    /**
     * Stays true only when no arguments bundle is set; with a bundle, onCreate overwrites it.
     */
    private var isCancel = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_huakuai
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Initialises only once the view exists, the fragment is visible and the root is not yet
        // set up, which avoids initialising twice.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getBoolean returns false when the key is missing, so a bundle without "isCancel"
            // makes the dialog non-cancellable.
            isCancel = it.getBoolean("isCancel")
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
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // 不可取消时拦截返回键
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {

            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returns true, consuming the event, only for the back key when the dialog is
                // non-cancellable; every other case returns false and default handling continues.
                return (keyCode == KeyEvent.KEYCODE_BACK) && !isCancel
            }
        });

        mView.findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(
            SeekBarListener(
                mView
            )
        )
        mView.findViewById<SeekBar>(R.id.seek_bar_temp).setOnSeekBarChangeListener(
            TempSeekBarListener(
                mView
            )
        )
        val view = mView.findViewById<HuakuaiView>(R.id.huakuaiView)
        view.setPuzzleListener(PuzzleListener(mView, this))
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            // dismiss runs only when FastClickUtil.isFastClick() returns false.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val root_layout = mView.findViewById<LinearLayout>(R.id.root_layout)
        // A 0 spec means UNSPECIFIED mode with size 0, so measuredHeight is the layout's natural
        // content height.
        root_layout.measure(0, 0)
        setDialogHeight(
            root_layout.measuredHeight,
            Gravity.CENTER,
            ViewGroup.LayoutParams.MATCH_PARENT,
            android.R.style.Animation_Dialog
        )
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
         * With the default true, the dialog can be closed by an outside touch or the back key.
         */
        fun newInstance(isCancel: Boolean = true): HuakuaiDialogFragment {
            val tipDialogFragment = HuakuaiDialogFragment()
            // 设置参数
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            tipDialogFragment.arguments = args
            return tipDialogFragment
        }
    }

}
