/*
 * Abstract BaseDialogFragment subtype whose OnDismissListener adds nothing to the base interface.
 */
package cn.beldarix.baseframe.base

/**
 * 录制视频界面用的对话框基类
 */
abstract class VideoBaseDialogFragment : BaseDialogFragment() {

    interface OnDismissListener : BaseDialogFragment.OnDismissListener
}
