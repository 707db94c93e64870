/*
 * Converts durations into display strings or whole counts using integer division and remainder.
 * Each millisecond method first truncates to whole seconds, dropping any sub-second part, then
 * splits the seconds into hours, minutes and seconds. No state is kept between calls. The
 * formatters zero-pad values under ten and differ in which zero fields they leave out. The
 * counting methods round up whenever a smaller unit is left over. getDaysByMs and getHoursByMs
 * also log their breakdown through LogUtil, which prints only when its DEBUG flag is on.
 */
package cn.beldarix.baseframe.util

object FormatTimeUtil {

    /** 毫秒转时分秒 中国式 */
    fun formatTimeMsToHMSChina(ms: Long): String {

        var ms = ms
        var ftime = ""

        // Truncating division, so 3 725 999 ms gives 3725 s; hours are not wrapped at 24.
        ms /= 1000

        //获得秒
        val second = ms % 60

        //获得分钟
        val minute = ms % (60 * 60) / 60

        //获得小时
        val hour = ms / (60 * 60)


        // Zero hours are left out entirely. For example, 3 725 000 ms gives hour 1, minute 2,
        // second 5 and becomes "01时:02分:05秒".
        if (hour > 9) {
            ftime += hour.toString() + "时:"
        } else if (hour > 0) {
            ftime += "0${hour}时:"
        }



        if (minute > 9) {
            ftime += minute.toString() + "分:"
        } else if (minute > 0) {
            ftime += "0${minute}分:"
        }

        if (second > 9) {
            ftime += second.toString() + "秒"
        } else if (second > 0) {
            ftime += "0${second}秒"
        } else {
            ftime += "00秒"
        }

        return ftime
    }


    /** 毫秒转时分秒 英文式 */
    fun formatTimeMsToHmsEn(ms: Long): String {

        var ms = ms
        var ftime = ""



        // The result is always hours:minutes:seconds. For example, 3 725 000 ms gives "01:02:05"
        // and 0 gives "00:00:00". Hours above 99 just widen the first field.
        ms /= 1000

        val minuteSeconds = 60
        val hourSeconds = 60 * minuteSeconds

        //获得小时
        val hour = ms / hourSeconds

        //获得分钟
        val minute = ms % hourSeconds / minuteSeconds

        //获得秒
        val second = ms % hourSeconds % minuteSeconds

        if (hour > 9) {
            ftime += hour.toString() + ":"
        } else if (hour > 0) {
            ftime += "0$hour:"
        } else {
            ftime += "00:"
        }



        if (minute > 9) {
            ftime += minute.toString() + ":"
        } else if (minute > 0) {
            ftime += "0$minute:"
        } else {
            ftime += "00:"
        }

        if (second > 9) {
            ftime += second
        } else if (second > 0) {
            ftime += "0$second"
        } else {
            ftime += "00"
        }

        return ftime
    }


    /** 毫秒转时分秒 英文式，不足一小时时不显示小时 */
    fun formatTimeMsToHmsmEn(ms: Long): String {

        var ms = ms
        var ftime = ""

        //获得毫秒
        val milliSecond = ms % 1000

        ms /= 1000

        //获得秒
        val second = ms % (60) % 60

        //获得分钟
        val minute = ms / 60 % 60

        //获得小时
        val hour = ms / 60 / 60


        // The hour field appears only from one hour up. For example, 125 000 ms gives "02:05",
        // while 3 725 000 ms gives "01:02:05".
        if (hour > 9) {
            ftime += hour.toString() + ":"
        } else if (hour > 0) {
            ftime += "0$hour:"
        }



        if (minute > 9) {
            ftime += minute.toString() + ":"
        } else if (minute > 0) {
            ftime += "0$minute:"
        } else {
            ftime += "00:"
        }

        if (second > 9) {
            ftime += second
        } else if (second > 0) {
            ftime += "0$second"
        } else {
            ftime += "00"
        }

        return ftime
    }


    /** 格式化时间 秒转化 分：秒 */
    fun formatTimeMinuteAndSecond(totalSeconds: Int): String {
        var ftime = ""

        //获得秒
        val second = totalSeconds % 60

        //获得分钟
        val minute = totalSeconds % (60 * 60) / 60

        if (minute > 9) {

            ftime += minute.toString() + ":"

        } else if (minute > 0) {

            ftime += "0$minute:"
        } else {
            ftime += "00:"
        }


        if (second > 9) {

            ftime += second.toString()

        } else if (second > 0) {

            ftime += "0$second"
        } else {
            ftime += "00"
        }

        return ftime
    }


    /** 获取毫秒的秒数 只显示 秒数  例如 1小时零13分钟59秒返回59  */
    fun getSecondByMs(ms: Long): String {

        var ms = ms

        // Only the seconds within the current minute are returned: 4439 s (1 h 13 m 59 s) gives
        // "59".
        ms /= (1000).toLong()

        val second = ms % 60

        return second.toString()

    }


    /** 获取毫秒所占的分钟数， 例如 1小时零13分钟59秒返回74分钟 */
    fun getMinuteByMs(ms: Long): String {

        var ms = ms
        var ftime = 0L

        ms = ms / 1000

        val second = ms % 60

        val minute = ms % (60 * 60) / 60

        //获得小时
        val hour = ms / (60 * 60)

        // Whole hours become minutes, then any leftover second rounds up. For example, 4439 s
        // gives 60 + 13 + 1 = 74.
        if (hour > 0) {
            ftime += hour * 60
        }

        ftime += minute

        if (second > 0) {
            ftime += 1
        }



        return ftime.toString()

    }


    /** 获取毫秒所占的天数 进一天  例如48小时零1分钟1秒返回3天  */
    fun getDaysByMs(ms: Long): String {


        val second = ms / 1000

        // The day count is rounded up if any hour, minute or second is left over. For example, 48
        // h 1 m 1 s gives 2 days + 1 = "3". Milliseconds below one second never round up.
        val day = second / (24 * 60 * 60)

        val hour = second % (24 * 60 * 60) / (60 * 60)

        val minute = second % (60 * 60) / 60

        val sec = second % 60

        // The String second argument selects LogUtil's tag overload, so "format" is the log tag.
        LogUtil.show(day.toString() + " days " + hour + " hours " + minute + " minutes " + sec + " seconds ", "format")


        var ftime = day

        if (hour > 0 || minute > 0 || sec > 0) {
            ftime += 1
        }

        return ftime.toString()

    }


    /** 获取毫秒所占的小时数 进一小时  例如25小时零1分钟1秒返回26小时  */
    fun getHoursByMs(ms: Long): Long {


        val second = ms / 1000

        val day = second / (24 * 60 * 60)

        val hour = second % (24 * 60 * 60) / (60 * 60)

        val minute = second % (60 * 60) / 60

        val sec = second % 60

        LogUtil.show(day.toString() + " days " + hour + " hours " + minute + " minutes " + sec + " seconds ", "format")


        // Days are folded back into hours. For example, 25 h 1 m 1 s gives 1·24 + 1 = 25, plus 1
        // for the leftover = 26. Unlike its neighbours, this method returns a Long.
        var ftime = day * 24 + hour

        if (minute > 0 || sec > 0) {
            ftime += 1
        }

        return ftime

    }

}
