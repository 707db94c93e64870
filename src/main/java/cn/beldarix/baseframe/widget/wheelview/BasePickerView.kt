/*
 * Builds a bottom dialog from the pickerview_dialog layout, where subclasses place NumberPicker
 * wheels. Subclasses create wheels with addWheel, fill them with setWheelItems and read their
 * values in onSubmit. Pressing submit runs onSubmit and then dismisses the dialog. Cancel and a
 * touch outside only dismiss it. Every dismissal is passed on to the registered OnDismissListener.
 */
package cn.beldarix.baseframe.widget.wheelview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.annotation.ColorInt
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import cn.beldarix.baseframe.R
import com.bigkoo.pickerview.listener.OnDismissListener

/**
 * 底部弹出的滚轮选择框：标题栏（取消 / 标题 / 确定）和若干滚轮（系统 NumberPicker）
 */
abstract class BasePickerView(protected val context: Context) {

    private val dialog = Dialog(context)
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.pickerview_dialog, null)
    private var onDismissListener: OnDismissListener? = null

    protected val wheelLayout: LinearLayout = contentView.findViewById(R.id.pickerview_wheels)!!
    private val titleText: TextView = contentView.findViewById(R.id.pickerview_title)!!

    init {
        contentView.findViewById<View>(R.id.pickerview_cancel)!!.setOnClickListener { dismiss() }
        contentView.findViewById<View>(R.id.pickerview_submit)!!.setOnClickListener {
            onSubmit(it)
            dismiss()
        }
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        dialog.setContentView(contentView)
        dialog.setCanceledOnTouchOutside(true)
        // Runs for every way of closing: submit, cancel, touch outside and an explicit dismiss().
        dialog.setOnDismissListener { onDismissListener?.onDismiss(this) }
    }

    /**
     * 点“确定”时回调选中的值
     */
    protected abstract fun onSubmit(v: View)

    fun setTitleText(title: String) {
        titleText.text = title
    }

    fun setTitleColor(@ColorInt color: Int) {
        titleText.setTextColor(color)
    }

    fun setOnDismissListener(onDismissListener: OnDismissListener) {
        this.onDismissListener = onDismissListener
    }

    fun show() {
        // The window is adjusted after show(). A transparent background leaves only the layout's
        // own background, and bottom gravity with full width makes the dialog sit along the bottom
        // edge.
        dialog.show()
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun isShowing(): Boolean = dialog.isShowing

    /**
     * 加一个滚轮
     */
    protected fun addWheel(): NumberPicker {
        val picker = NumberPicker(context)
        // Keeps the picker's inner text field from taking focus, so values are chosen by scrolling
        // rather than typing.
        picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // Scrolling stops at the first and last entries instead of wrapping around.
        picker.wrapSelectorWheel = false
        // Zero width with weight 1 gives every wheel an equal share of the row.
        wheelLayout.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return picker
    }

    /**
     * 设置滚轮的显示项，选中第 index 项（越界时取最近的一项）
     */
    protected fun setWheelItems(picker: NumberPicker, items: List<String>, index: Int) {
        // The old array is cleared before the range changes so that NumberPicker never checks new
        // bounds against a previous array of a different length.
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = Math.max(items.size - 1, 0)
        // An empty list shows one blank entry with range 0..0. Example: 3 items with index 5
        // selects 2, and index -1 selects 0.
        picker.displayedValues = if (items.isEmpty()) arrayOf("") else items.toTypedArray()
        picker.value = Math.min(Math.max(index, 0), picker.maxValue)
    }
}
