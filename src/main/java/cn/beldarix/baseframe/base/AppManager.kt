/*
 * Process-wide registry of open activities in the order they were added. Callers add each activity
 * and remove it when it closes, and currentActivity reads the most recent one. finishAllActivity
 * closes everything and empties the registry.
 */
package cn.beldarix.baseframe.base

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack

/**
 * Activity 栈管理
 */
object AppManager {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * 最后打开（栈顶）的界面
     */
    fun currentActivity(): Activity = activityStack.lastElement()

    fun clearCurrentActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun finishAllActivity() {
        // Iterates over a copy, so the stack can change during the loop without a
        // ConcurrentModificationException.
        for (activity in ArrayList(activityStack)) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activityStack.clear()
    }

    /**
     * 判断某个界面是否在前台
     */
    fun isForeground(context: Context, className: String): Boolean {
        if (className.isEmpty()) {
            return false
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Checks the top activity of the first running task first, then falls back to the top of
        // this stack. An empty class name is always false.
        val list = am.getRunningTasks(1)
        if (list != null && list.isNotEmpty()) {
            val cpn = list[0].topActivity
            if (cpn != null && className == cpn.className) {
                return true
            }
        }
        return activityStack.isNotEmpty() && activityStack.peek().javaClass.name == className
    }
}
