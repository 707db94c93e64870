/*
 * Routes toast calls. A BaseActivity uses its own showToast with the duration passed on. Any other
 * non-null context shows a system Toast, but only for non-empty text. A null context shows
 * nothing. The two center variants require a BaseActivity and delegate to it directly.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.widget.Toast
import cn.beldarix.baseframe.base.BaseActivity

/**
 * 以 showToast(ctx, msg) 形式调用的提示，ctx 为 BaseActivity 时用其自定义样式
 */
fun showToast(context: Context?, msg: String?, duration: Int = Toast.LENGTH_SHORT) {
    if (context is BaseActivity) {
        // Null or empty text is passed on unfiltered; the activity's showToast decides what to do
        // with it.
        context.showToast(msg, duration = duration)
    } else if (context != null && !msg.isNullOrEmpty()) {
        Toast.makeText(context, msg, duration).show()
    }
}

/**
 * With no message argument, the default draft-saved text is shown; an explicit null is passed
 * through as null.
 */
fun showToastCenterText(context: BaseActivity, message: String? = "保存成功\n可以在草稿箱查看哦~") {
    context.showToastCenterText(message)
}

fun showToastCenter(context: BaseActivity, message: String) {
    context.showToastCenter(message)
}
