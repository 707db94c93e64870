/*
 * PIN entry built from six bordered boxes in a row, with a transparent EditText laid over them
 * that takes the real input. Every text change redraws the boxes, putting a dot in each box up to
 * the text length, and then tells the listener about a deletion or a full six-digit entry. The
 * typed digits are read through inputContent.
 */
package cn.beldarix.baseframe.widget.codeview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.R

/**
 * 支付密码输入框：6个格子显示圆点，内容由上层透明的输入框接收
 * 输满6位回调 inputComplete，删除时回调 deleteContent
 */
class VerificationCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * One TextView per digit, from left to right; each index matches a character position in the
     * text.
     */
    private val boxes = ArrayList<TextView>()
    /**
     * Added last, so it lies on top of the boxes and receives taps and keyboard input.
     */
    private val editText = EditText(context)
    private var inputCompleteListener: InputCompleteListener? = null

    /**
     * 已输入的内容
     */
    val inputContent: String
        get() = editText.text.toString()

    init {
        val boxLayout = LinearLayout(context)
        boxLayout.orientation = LinearLayout.HORIZONTAL
        val gap = dp(8f)
        for (i in 0 until CODE_NUMBER) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            box.setTextColor(resources.getColor(R.color.black))
            box.background = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
                setStroke(dp(1f), resources.getColor(R.color.gray_9))
                cornerRadius = dp(4f).toFloat()
            }
            // Zero width with weight 1 splits the row equally; every box after the first gets an
            // 8dp left gap.
            val lp = LinearLayout.LayoutParams(0, dp(44f), 1f)
            if (i > 0) lp.leftMargin = gap
            boxLayout.addView(box, lp)
            boxes.add(box)
        }
        addView(boxLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        editText.setBackgroundColor(Color.TRANSPARENT)
        // Transparent text, a transparent background and a hidden cursor leave only the boxes
        // visible.
        editText.setTextColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        // Numeric keyboard with the password variation; the LengthFilter caps the text at six
        // characters and cuts longer pasted text.
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(CODE_NUMBER))
        editText.addTextChangedListener(object : TextWatcher {
            private var lengthBefore = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Length before the edit, used to tell a deletion from an insertion.
                lengthBefore = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                for (i in boxes.indices) {
                    // Example: the text "123" puts dots in boxes 0 to 2 and clears boxes 3 to 5.
                    boxes[i].text = if (i < s.length) "●" else ""
                }
                // A result shorter than before reports a deletion. Otherwise, reaching six
                // characters reports completion, including when six characters are replaced by
                // another six.
                if (s.length < lengthBefore) {
                    inputCompleteListener?.deleteContent()
                } else if (s.length == CODE_NUMBER) {
                    inputCompleteListener?.inputComplete()
                }
            }
        })
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setInputCompleteListener(inputCompleteListener: InputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener
    }

    /**
     * Converts dp to pixels for the current display, dropping the fraction.
     */
    private fun dp(value: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
    }

    interface InputCompleteListener {
        fun inputComplete()

        fun deleteContent()
    }

    companion object {
        private const val CODE_NUMBER = 6
    }
}
