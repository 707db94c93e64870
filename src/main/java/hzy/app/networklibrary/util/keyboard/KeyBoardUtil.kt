/*
 * Detects the soft keyboard opening or closing by tracking a view's on-screen bottom edge on each
 * global layout pass. The add method stores the view and registers a listener that compares each
 * bottom with the previous one. Jumps larger than a third of the display height are reported to
 * the fragment if given, else the activity, and saved as the keyboard height. removeListener
 * unregisters that stored listener.
 */
package hzy.app.networklibrary.util.keyboard

import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import kotlin.math.abs

/**
 * 键盘 弹出缩回事件监听
 */
class KeyBoardUtil {
    /**
     * -1 means no layout has been measured yet, so the first pass only records a baseline bottom.
     */
    private var lastLocationHeight = -1

    private var onGlobalLayoutListener: OnGlobalLayoutListener? = null

    private var globalLayoutView: View? = null


    /**
     * 在Activity中使用的方式
     */
    fun addOnSoftKeyBoardVisibleListener(activity: BaseActivity, view: View, fragment: BaseDialogFragment? = null) {
        globalLayoutView = view
        try {
            val sharedPreHeight = StringUtil.getKeyBoardHeight()
            LogUtil.show(" sharedPreHeight:$sharedPreHeight", "location")
            onGlobalLayoutListener = OnGlobalLayoutListener {
                val posArray = IntArray(2)
                view.getLocationOnScreen(posArray)
                val bot = posArray[1] + view.height
                LogUtil.show("posArray[0]:" + posArray[0] + "=======" + "posArray[1]:" + posArray[1] + "===lastLocationHeight:" + lastLocationHeight + "======bot:" + bot + "==height/3=" + StringUtil.getDisplayH() / 3, "location")
                if (lastLocationHeight != -1) {
                    // Example: the bottom moves from 1800 to 1000, so height is -800; with display
                    // height 2000 the threshold is 666, so it reports shown with 800.
                    val height = bot - lastLocationHeight
                    val heightAbs = abs(height)
                    // 位置变化超过屏幕高度的1/3才视为键盘弹出或缩回，底部上移表示弹出
                    if (heightAbs > StringUtil.getDisplayH() / 3) {
                        fragment?.let {
                            it.showKeyBoard(height < 0, heightAbs)
                        } ?: activity.showKeyBoard(height < 0, heightAbs)
                        StringUtil.setKeyboardHeight(heightAbs)
                    }
                }
                lastLocationHeight = bot
            }
            view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing if add was never called, since the stored view is then null.
     */
    fun removeListener() {
        globalLayoutView?.let {
            if (it.viewTreeObserver != null) {
                it.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
            }
        }

    }

}
