/*
 * Holds the option data in one of two forms, chosen by linkage: nested lists indexed by the wheels
 * to their left, or one flat list per column. Each call to setPicker or setNPicker rebuilds one to
 * three wheels, and the count depends on which option lists are non-null. In linked mode, a change
 * on wheel 1 refills wheels 2 and 3 at index 0, and a change on wheel 2 refills wheel 3. Every
 * lookup uses the current wheel values. onSubmit reports the wheel indices, not the strings.
 */
package cn.beldarix.baseframe.widget.wheelview

import android.content.Context
import android.view.View
import android.widget.NumberPicker

/**
 * 条件选择器：最多三列
 * setPicker：联动（第二列随第一列变，如省市区）；setNPicker：各列独立（如时、分）
 * 点“确定”回调 onOptionsSelect(options1, options2, options3, options4, v)，没有的列为 0
 */
class OptionsPickerView(context: Context, private val onOptionsSelectListener: OnOptionsSelectListener) : BasePickerView(context) {

    private var linkage = true
    private var options1Items: List<String> = emptyList()
    private var options2Linked: List<List<String>>? = null
    private var options3Linked: List<List<List<String>>>? = null
    private var options2Items: List<String>? = null
    private var options3Items: List<String>? = null

    private var wheel1: NumberPicker? = null
    private var wheel2: NumberPicker? = null
    private var wheel3: NumberPicker? = null

    /**
     * 联动的数据：options2[i] 是第一列第 i 项下的第二列，options3[i][j] 同理
     */
    fun setPicker(options1: List<String>, options2: List<List<String>>? = null, options3: List<List<List<String>>>? = null) {
        linkage = true
        options1Items = options1
        options2Linked = options2
        options3Linked = options3
        // Three wheels whenever options3 is non-null, two when only options2 is, otherwise one.
        createWheels(if (options3 != null) 3 else if (options2 != null) 2 else 1)
        setSelectOptions(0, 0, 0)
    }

    /**
     * 各列独立的数据
     */
    fun setNPicker(options1: List<String>, options2: List<String>? = null, options3: List<String>? = null) {
        linkage = false
        options1Items = options1
        options2Items = options2
        options3Items = options3
        createWheels(if (options3 != null) 3 else if (options2 != null) 2 else 1)
        setSelectOptions(0, 0, 0)
    }

    /**
     * 默认选中项
     */
    fun setSelectOptions(option1: Int, option2: Int = 0, option3: Int = 0) {
        // Wheel 1 is filled first because refreshWheel2 and refreshWheel3 look up their lists by
        // wheel1's value, and refreshWheel3 also uses wheel2's.
        wheel1?.let { setWheelItems(it, options1Items, option1) }
        refreshWheel2(option2)
        refreshWheel3(option3)
    }

    private fun createWheels(count: Int) {
        // Removing the old views drops the earlier wheels together with their listeners.
        wheelLayout.removeAllViews()
        wheel1 = addWheel()
        wheel2 = if (count >= 2) addWheel() else null
        wheel3 = if (count >= 3) addWheel() else null
        if (linkage) {
            // Listeners are added only in linked mode. Independent columns never refill each
            // other.
            wheel1?.setOnValueChangedListener { _, _, _ ->
                refreshWheel2(0)
                refreshWheel3(0)
            }
            wheel2?.setOnValueChangedListener { _, _, _ -> refreshWheel3(0) }
        }
    }

    private fun refreshWheel2(index: Int) {
        val wheel = wheel2 ?: return
        // An out-of-range index gives null and then an empty list, so the wheel shows one blank
        // entry. Example: options2 has 2 entries and wheel 1 is at 3.
        val items = if (linkage) options2Linked?.getOrNull(wheel1?.value ?: 0) else options2Items
        setWheelItems(wheel, items ?: emptyList(), index)
    }

    private fun refreshWheel3(index: Int) {
        val wheel = wheel3 ?: return
        val items = if (linkage) {
            options3Linked?.getOrNull(wheel1?.value ?: 0)?.getOrNull(wheel2?.value ?: 0)
        } else {
            options3Items
        }
        setWheelItems(wheel, items ?: emptyList(), index)
    }

    override fun onSubmit(v: View) {
        // Missing wheels report 0, and the fourth value is always 0.
        onOptionsSelectListener.onOptionsSelect(wheel1?.value ?: 0, wheel2?.value ?: 0, wheel3?.value ?: 0, 0, v)
    }

    fun interface OnOptionsSelectListener {
        fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?)
    }
}
