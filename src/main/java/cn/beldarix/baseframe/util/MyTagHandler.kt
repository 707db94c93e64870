package cn.beldarix.baseframe.util

import android.text.Editable
import android.text.Html
import android.widget.TextView
import cn.beldarix.baseframe.base.BaseActivity
import org.xml.sax.XMLReader

/**
 * 富文本中 Html 不认识的标签：不加样式，只保留其中的文字
 */
class MyTagHandler(private val context: BaseActivity, private val textView: TextView) : Html.TagHandler {

    override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
    }
}
