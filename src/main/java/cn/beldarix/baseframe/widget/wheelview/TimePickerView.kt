/*
 * Keeps a single Calendar, selected, as the state, with one optional wheel per field in FIELDS. A
 * wheel change writes its field and calls refreshFrom for the columns to its right. refreshFrom
 * first clamps selected into the range and then, column by column, computes the allowed values,
 * clamps the field and refills the wheel. Hidden columns are still clamped but get no wheel.
 * wheelMin converts between wheel indices and field values.
 */
package cn.beldarix.baseframe.widget.wheelview

import android.content.Context
import android.view.View
import android.widget.NumberPicker
import java.util.Calendar
import java.util.Date

/**
 * 时间选择器：setType 决定显示年、月、日、时、分、秒中的哪几列，setRangDate 限定可选范围
 * 点“确定”回调 onTimeSelect(date, v)；未显示的列保持 setDate 给的值
 */
class TimePickerView(context: Context, private val onTimeSelectListener: OnTimeSelectListener) : BasePickerView(context) {

    /**
     * By default only year, month and day are shown.
     */
    private var type = booleanArrayOf(true, true, true, false, false, false)
    private val selected: Calendar = Calendar.getInstance()
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    /**
     * Entries for hidden columns stay null.
     */
    private val wheels = arrayOfNulls<NumberPicker>(FIELDS.size)
    // 各列当前显示的最小值，滚轮序号 + 最小值 = 字段值
    private val wheelMin = IntArray(FIELDS.size)

    init {
        // Milliseconds are zeroed so that they do not affect before/after comparisons with the
        // range bounds.
        selected.set(Calendar.MILLISECOND, 0)
        createWheels()
    }

    /**
     * 六个布尔值依次为年、月、日、时、分、秒是否显示
     */
    fun setType(type: BooleanArray) {
        this.type = type
        createWheels()
    }

    /**
     * 默认选中的时间
     */
    fun setDate(date: Calendar) {
        selected.timeInMillis = date.timeInMillis
        selected.set(Calendar.MILLISECOND, 0)
        refreshFrom(0)
    }

    /**
     * 可选范围，null 为不限
     */
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) {
        this.startDate = startDate
        this.endDate = endDate
        refreshFrom(0)
    }

    private fun createWheels() {
        wheelLayout.removeAllViews()
        for (i in FIELDS.indices) {
            // A type array shorter than six hides the missing columns.
            wheels[i] = if (type.getOrElse(i) { false }) addWheel() else null
            wheels[i]?.setOnValueChangedListener { _, _, newVal ->
                setField(FIELDS[i], newVal + wheelMin[i])
                refreshFrom(i + 1)
            }
        }
        refreshFrom(0)
    }

    /**
     * 先把选中时间收进范围，再从第 from 列起按范围重算每列的可选值
     */
    private fun refreshFrom(from: Int) {
        // Clamping happens before the columns are computed, so a time outside the range snaps to
        // the nearer bound.
        startDate?.let { if (selected.before(it)) selected.timeInMillis = it.timeInMillis }
        endDate?.let { if (selected.after(it)) selected.timeInMillis = it.timeInMillis }
        selected.set(Calendar.MILLISECOND, 0)
        for (i in from until FIELDS.size) {
            val field = FIELDS[i]
            // 前面各列都落在范围边界上时，本列才受边界限制
            val atStart = startDate?.let { s -> (0 until i).all { get(selected, FIELDS[it]) == get(s, FIELDS[it]) } } ?: false
            val atEnd = endDate?.let { e -> (0 until i).all { get(selected, FIELDS[it]) == get(e, FIELDS[it]) } } ?: false
            var min = if (field == Calendar.YEAR) (startDate?.let { get(it, field) } ?: 1900) else minOf(field)
            var max = if (field == Calendar.YEAR) (endDate?.let { get(it, field) } ?: 2100) else maxOf(field)
            if (atStart && field != Calendar.YEAR) min = Math.max(min, get(startDate!!, field))
            if (atEnd && field != Calendar.YEAR) max = Math.min(max, get(endDate!!, field))
            // If the bounds cross, the column is pinned to a single value.
            if (max < min) max = min
            // The clamped value is written back at once so that later columns, such as the number
            // of days in a month, use it.
            val value = Math.min(Math.max(get(selected, field), min), max)
            setField(field, value)
            wheelMin[i] = min
            wheels[i]?.let { picker ->
                setWheelItems(picker, (min..max).map { String.format("%02d", it) + UNITS[i] }, value - min)
            }
        }
    }

    /**
     * 设置一个字段（月为 1-12）；改年、月时日数超出当月天数则取当月最后一天，不溢出到下个月
     */
    private fun setField(field: Int, value: Int) {
        // Example: Jan 31, 2023 changed to month 2 goes to day 1, then February, then day min(31,
        // 28) = 28, instead of rolling into March.
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            val day = selected.get(Calendar.DAY_OF_MONTH)
            selected.set(Calendar.DAY_OF_MONTH, 1)
            selected.set(field, if (field == Calendar.MONTH) value - 1 else value)
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)))
        } else {
            selected.set(field, value)
        }
    }

    private fun get(calendar: Calendar, field: Int): Int {
        // Calendar.MONTH counts from 0, so this returns months as 1–12, the same scale setField
        // expects.
        return if (field == Calendar.MONTH) calendar.get(field) + 1 else calendar.get(field)
    }

    private fun minOf(field: Int): Int = if (field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH) 1 else 0

    private fun maxOf(field: Int): Int {
        return when (field) {
            Calendar.MONTH -> 12
            // Uses the month already set in selected. Month comes before day in FIELDS, so
            // refreshFrom has updated it by this point.
            Calendar.DAY_OF_MONTH -> selected.getActualMaximum(Calendar.DAY_OF_MONTH)
            Calendar.HOUR_OF_DAY -> 23
            else -> 59
        }
    }

    override fun onSubmit(v: View) {
        onTimeSelectListener.onTimeSelect(Date(selected.timeInMillis), v)
    }

    fun interface OnTimeSelectListener {
        fun onTimeSelect(date: Date?, v: View?)
    }

    companion object {
        private val FIELDS = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
        private val UNITS = arrayOf("年", "月", "日", "时", "分", "秒")
    }
}
