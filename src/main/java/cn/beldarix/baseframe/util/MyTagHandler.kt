/*
 * Acts only when a closing html tag is reported. By then every img element has already been turned
 * into an ImageSpan in the output. Each image with a source gets a ClickableSpan over the same
 * range. All spans share one URL list in text order, and each keeps its own index, so a tap opens
 * MyImagePreviewActivity at that image with the others available. Taps reach these spans only when
 * the TextView uses a link movement method.
 */
package cn.beldarix.baseframe.util

import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import com.lzy.ninegrid.ImageInfo
import org.xml.sax.XMLReader

/**
 * Html 解析完时给文中每张图片加上点击：点图看大图（可左右翻看文中所有图片）
 */
class MyTagHandler(private val context: BaseActivity, private val textView: TextView) : Html.TagHandler {

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        // Opening tags, and every tag other than html, are ignored.
        if (opening || !tag.equals("html", ignoreCase = true)) {
            return
        }
        // Images without a source are dropped, so they get no click and do not shift the indexes.
        // Sorting by start makes the index follow reading order.
        val images = output.getSpans(0, output.length, ImageSpan::class.java)
            .filter { !it.source.isNullOrEmpty() }
            .sortedBy { output.getSpanStart(it) }
        // One list is shared by every click span made in this call.
        val urls = ArrayList(images.map { it.source!! })
        images.forEachIndexed { index, span ->
            output.setSpan(ImageClickSpan(urls, index), output.getSpanStart(span), output.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * inner gives access to the handler's context and textView when clicked.
     */
    private inner class ImageClickSpan(private val urls: ArrayList<String>, private val index: Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            // A fresh list is built on each click. The thumbnail and the big image use the same
            // URL.
            val infos = ArrayList(urls.map { url ->
                ImageInfo().apply {
                    thumbnailUrl = url
                    bigImageUrl = url
                    // The TextView's size at click time is passed as the size of the source view.
                    imageViewWidth = textView.width
                    imageViewHeight = textView.height
                }
            })
            val intent = Intent(context, MyImagePreviewActivity::class.java)
            intent.putExtra(MyImagePreviewActivity.IMAGE_INFO, infos)
            intent.putExtra(MyImagePreviewActivity.CURRENT_ITEM, index)
            context.startActivity(intent)
            // Zero animations replace the default activity transition.
            context.overridePendingTransition(0, 0)
        }
    }
}
