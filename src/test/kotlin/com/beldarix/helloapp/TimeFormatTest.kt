/*
 * Checks the Chinese hours, minutes and seconds format of a duration in milliseconds. For example,
 * 3,725,000 ms is 1 h 2 min 5 s, and the other two cases show that zero hour or minute parts are
 * left out.
 */
package com.beldarix.helloapp

import cn.beldarix.baseframe.util.FormatTimeUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeFormatTest {
    @Test
    fun chineseDurationLeavesOutZeroHoursAndMinutes() {
        assertEquals("01时:02分:05秒", FormatTimeUtil.formatTimeMsToHMSChina(3_725_000))
        assertEquals("05秒", FormatTimeUtil.formatTimeMsToHMSChina(5_000))
        assertEquals("01时:05秒", FormatTimeUtil.formatTimeMsToHMSChina(3_605_000))
    }
}
