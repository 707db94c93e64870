/*
 * Builds one section of a case detail page from an int type argument. newInstance stores the type
 * in the arguments, onCreate reads it back, and initView uses it to choose the content. Type 0
 * shows a title and a fixed description and hides the image area. Any other value hides the
 * description and adds three rounded images sized to the screen width.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

/**
 * 案例详情的一段内容（示例数据）：type 0 设计说明，type 1 实景图
 */
class AnliDetailFragment : BaseFragment() {

    private var type = 0

    override fun getLayoutId(): Int = R.layout.fragment_anli_detail

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle the type falls back to 0, so the text section is shown.
        type = arguments?.getInt("type") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val titleText = mView.findViewById<TypeFaceTextView>(R.id.title_text_anli)
        val contentText = mView.findViewById<TypeFaceTextView>(R.id.content_text_anli)
        val imgLayout = mView.findViewById<LinearLayout>(R.id.img_layout_anli)
        if (type == 0) {
            titleText.text = "设计说明"
            contentText.text = "龙湖紫宸123㎡宽敞4房温馨到家，以暖色木作与浅色墙面为主，客餐厅一体，动线简洁。"
            imgLayout.visibility = View.GONE
        } else {
            titleText.text = "实景图"
            contentText.visibility = View.GONE
            // The image width is the display width less 12dp on each side, and the height keeps a
            // 1.6:1 ratio. For example, a 1080px screen at 3x density gives 1080 - 72 = 1008 wide
            // and 630 high.
            val width = App.displayW - StringUtil.dp2px(12f) * 2
            val height = (width / 1.6f).toInt()
            for (i in 0..2) {
                val img = ImageView(mContext)
                // The view is added before its margin is set, so it already carries the
                // LinearLayout.LayoutParams that its parent gives it, which the cast below relies
                // on.
                imgLayout.addView(img)
                img.viewSetLayoutParamsWh(width, height)
                (img.layoutParams as LinearLayout.LayoutParams).topMargin = StringUtil.dp2px(8f)
                img.setImageURLRound(R.drawable.wode_beijing, StringUtil.dp2px(4f), true, width, height)
            }
        }
    }

    companion object {
        /**
         * The type is stored under the same "type" key that onCreate reads.
         */
        fun newInstance(type: Int): AnliDetailFragment {
            val fragment = AnliDetailFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
