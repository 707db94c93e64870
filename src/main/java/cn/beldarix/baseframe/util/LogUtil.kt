/*
 * Wraps android.util.Log so output happens only when the mutable DEBUG flag is on. The short
 * overloads choose a tag and pass to the tag overload, which splits long messages into chunks.
 */
package cn.beldarix.baseframe.util

import android.util.Log

object LogUtil {

     var DEBUG = false

    fun show(msg :String){
        if(DEBUG) {
            show(msg, "LOG_日志")
        }
    }

    /**
     * The tag comes from the object's simple class name; a null object gives "LOG_null".
     */
    fun show(msg :String, any: Any?){
        if(DEBUG) {
            show(msg, "LOG_" + any?.javaClass?.simpleName)
        }
    }


    /**
     * 打印日志，超过 2001 减去标识长度的部分分段打印
     *
     * @param msg 日志信息
     * @param tag 打印标示
     */
    fun show(msg :String, tag :String = "LOG打印"){

        if(DEBUG) {
            var log: String = msg
            try {
                // For example, the tag "format" (6 characters) gives 1995-character chunks, so a
                // 4000-character message is printed as 1995, 1995 and 10.
                val max_str_length = 2001 - tag.length
                //超过单段长度时分段打印
                while (log.length > max_str_length) {
                    val s: String = log.substring(0, max_str_length)
                    Log.d(tag, s)
                    log = log.substring(max_str_length)
                }
                //剩余部分
                Log.d(tag, log)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


}
