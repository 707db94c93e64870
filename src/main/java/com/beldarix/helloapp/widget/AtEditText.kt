/*
 * Inserts @ names into an edit field, colors them, and remembers which id each mention text
 * belongs to. addAtSpan inserts at the cursor, and addAtSpanIndex marks text already present; both
 * record the pair in mentions. getUserIdString keeps only the ids whose mention text still
 * appears, so deleting a name drops its id.
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import cn.beldarix.baseframe.widget.TypeFaceEditText
import com.beldarix.helloapp.R

/**
 * 可以 @ 好友的输入框：@昵称 标成主题色，getUserIdString 得到文字里还在的被 @ 的人的 id
 */
class AtEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TypeFaceEditText(context, attrs) {

    private class Mention(val id: String, val text: String)

    private val mentions = ArrayList<Mention>()

    /**
     * 在光标处插入 @昵称。ateValue 是昵称前要补的文字：输入 @ 后选人时为空（@ 已在文字里），否则为 "@"
     */
    fun addAtSpan(ateValue: String?, ateName: String?, ateId: String) {
        val name = ateName ?: ""
        val insert = (ateValue ?: "") + name + " "
        /**
         * With no cursor (-1) the text is inserted at position 0.
         */
        val start = Math.max(selectionStart, 0)
        text?.insert(start, insert)
        val mentionText = "@$name"
        mentions.add(Mention(ateId, mentionText))
        // 刚插入的 @昵称 的起点：补了 "@" 时就是插入点，否则是插入点前的 @
        val spanStart = if ((ateValue ?: "").isEmpty()) start - 1 else start
        highlight(spanStart, mentionText)
    }

    /**
     * 把文字里已有的 str（如 "@昵称"）标成 @ 了 id 的人
     */
    fun addAtSpanIndex(str: String, id: String, name: String?) {
        mentions.add(Mention(id, str))
        // Only the first occurrence is colored, and the id is recorded even if str is not found.
        val index = text?.indexOf(str) ?: -1
        if (index >= 0) highlight(index, str)
    }

    /**
     * 文字里还在的被 @ 的人，id 用逗号隔开
     */
    fun getUserIdString(): String {
        val content = text?.toString() ?: ""
        // Matching is by plain substring, so a mention counts while its text occurs anywhere;
        // duplicate ids collapse, so two mentions of id 7 give "7".
        return mentions.filter { content.contains(it.text) }.map { it.id }.distinct().joinToString(",")
    }

    private fun highlight(start: Int, mentionText: String) {
        val editable = text ?: return
        // Out-of-range spans are skipped instead of letting setSpan throw.
        if (start < 0 || start + mentionText.length > editable.length) return
        editable.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color_yellow)),
            start, start + mentionText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
