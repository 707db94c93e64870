/*
 * Drives a slider puzzle inside HuakuaiDialogFragment. SeekBarListener moves the HuakuaiView piece
 * and mirrors its progress onto seek_bar_temp, while TempSeekBarListener forwards user drags back
 * to seek_bar. Starting a drag on either bar sends that bar's max to the view, and releasing the
 * bar calls checkPuzzle, whose outcome comes back through PuzzleListener.
 */
package cn.beldarix.baseframe.base

import android.view.View
import android.widget.SeekBar
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.HuakuaiView

/**
 * 滑块验证的滑条：拖动时移动拼图块，松手时校验
 */
class SeekBarListener(private val mView: View) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        mView.findViewById<HuakuaiView>(R.id.huakuaiView).setPuzzleProgress(progress)
        mView.findViewById<SeekBar>(R.id.seek_bar_temp).progress = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        mView.findViewById<HuakuaiView>(R.id.huakuaiView).setUnitMoveDistance(seekBar.max)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        mView.findViewById<HuakuaiView>(R.id.huakuaiView).checkPuzzle()
    }
}

/**
 * 滑条底下显示进度的那条：用户拖它时同样驱动拼图
 */
class TempSeekBarListener(private val mView: View) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress that SeekBarListener copies here arrives with fromUser false and stops at this
        // check, so the two bars don't keep setting each other.
        if (fromUser) {
            mView.findViewById<SeekBar>(R.id.seek_bar).progress = progress
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        mView.findViewById<HuakuaiView>(R.id.huakuaiView).setUnitMoveDistance(seekBar.max)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        mView.findViewById<HuakuaiView>(R.id.huakuaiView).checkPuzzle()
    }
}

/**
 * 拼图结果：成功时回调 onConfirmClick 并关闭，失败时拼图块回到起点
 */
class PuzzleListener(private val mView: View, private val dialog: HuakuaiDialogFragment) : HuakuaiView.OnPuzzleListener {
    override fun onSuccess() {
        // mOnDismissListener may be null, which skips the callback, but the dialog is dismissed
        // either way.
        dialog.mOnDismissListener?.onConfirmClick()
        dialog.dismiss()
    }

    override fun onFail() {
        // Zeroing both bars puts the piece back at the start through seek_bar's listener.
        mView.findViewById<SeekBar>(R.id.seek_bar).progress = 0
        mView.findViewById<SeekBar>(R.id.seek_bar_temp).progress = 0
        showToast(dialog.mContext, "验证失败，请重试")
    }
}
