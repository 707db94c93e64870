/*
 * Shows a first-run notice dialog whose sentence holds tappable links to two agreement pages, and
 * reports the user's choice to the owner's listener. newInstance stores isCancel, onCreate reads
 * it back, and initView wires the Back handling, the links and both buttons. putStrMultiClick
 * finds each bracketed keyword in the sentence and puts a click span and a colour span on every
 * match, each opening XieyiActivity with the id and title at the same index. Confirm calls
 * onConfirmClick and cancel calls onDismissClick, and either one then closes the dialog.
 */
package com.beldarix.helloapp.module.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LinkMovementClickMethod
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.MyClickableSpan

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.guide.XieyiActivity

import kotlinx.android.synthetic.main.fragment_dialog_first_app.view.*

import java.lang.ref.WeakReference
import java.util.regex.Pattern

class FirstAppTipDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * Defaults to false, so unless told otherwise the dialog ignores outside taps and swallows
         * Back, leaving the buttons as the only way out.
         */
        fun newInstance(isCancel: Boolean = false) = FirstAppTipDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isCancel", isCancel)
            }
        }
    }

    private var isCancel = true

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_first_app
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the root at most once: only when the view exists, the fragment is visible and the
        // root is not yet built.
        if (this.isInitView()
            && isVisibleToUser
        ) {
            if (!this.isInitRoot()) {
                this.initRootLayout()
                this.initData()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView

    }

    override fun initView(mView: View) {

        LogUtil.show("========initview", "height")
        mView.apply {
            // isCancel controls both outside-touch cancelling and the Back handling below.
            dialog.setCanceledOnTouchOutside(isCancel)
            dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    // Returning true consumes Back only when the dialog is not cancelable.
                    return keyCode == KeyEvent.KEYCODE_BACK    // 拦截返回键
                            && !isCancel
                }
            })

            // The three arrays are parallel: index i pairs a keyword to find with the title and id
            // passed to XieyiActivity, so title and ids need at least as many entries as keywords
            // or indexing throws.
            val keywords: Array<String> =
                arrayOf("《隐私政策》", "《用户服务协议》")
            val title: Array<String> = arrayOf("隐私政策", "用户服务协议")
            val ids: Array<Int> =
                arrayOf(
                  1,0
                )
            // Each keyword appears once in this sentence, so each gets exactly one link.
            mView.yinsi_text.text = putStrMultiClick(
                mView.yinsi_text,
               mContext,
                keywords,
                title,
                ids,
                "点击查看完整的《隐私政策》和《用户服务协议》"
            )

            confirm_text.setOnClickListener(object : View.OnClickListener{
                override fun onClick(it: View?) {
                    // Repeat taps within the debounce window are dropped, so the listener is not
                    // called twice.
                    if(!mContext.isFastClick()){
                        // The listener is optional; the dialog closes either way.
                        if (mOnDismissListener != null) {
                            mOnDismissListener?.onConfirmClick()
                        }
                        dismiss()
                    }

                }
            })
            cancel_text.apply {
                setOnClickListener(object : View.OnClickListener{
                    override fun onClick(it: View?) {
                        // Same debounce as confirm, but reports onDismissClick instead.
                        if(!mContext.isFastClick()){
                            if (mOnDismissListener != null) {
                                mOnDismissListener?.onDismissClick()
                            }
                            dismiss()
                        }
                    }
                })
            }

        }


    }

    override fun onStart() {
        super.onStart()
        // Usable height is the display height minus the status bar, and the dialog takes two
        // thirds of it with integer division, e.g. 1920 - 60 = 1860 gives 1860 - 620 = 1240.
        var height = App.getDisplayH() - AppUtil.getStatusBar(mContext)
        setDialogHeight(
            height - height / 3,
            Gravity.CENTER,
            -1,
            android.R.style.Animation_Dialog
        )
    }

    private fun putStrMultiClick(
        textView: TextView,
        context: BaseActivity,
        keyword: Array<String>,
        title: Array<String>,
        id: Array<Int>,
        strtext: CharSequence
    ): SpannableString {
        val reference = WeakReference<BaseActivity>(context)
        val activity = reference.get()
        val style = SpannableString(strtext)
        // Spans are added only when the reference yields the activity; otherwise the plain text is
        // returned.
        if (activity != null) {
            textView.movementMethod = LinkMovementClickMethod.getInstance()
            // A transparent highlight colour keeps a tapped link from being shaded.
            textView.highlightColor = resources.getColor(R.color.transparent)
            for (i in keyword.indices) {
                val tokens = title[i]
                // Pattern.quote makes the keyword match literally, so the brackets and any regex
                // characters in it have no special meaning.
                val patern = Pattern.quote(keyword[i]) //选择关键字
                val pattern: Pattern = Pattern.compile(patern)
                val matcher = pattern.matcher(style)
                // Loops over every occurrence in the text, not only the first, giving each match
                // its own pair of spans.
                while (matcher.find()) {
                    //关键字在整个字符串中的位置
                    val start = matcher.start()
                    val end = matcher.end()
                    // i and tokens are captured per iteration, so each span opens the page for its
                    // own keyword.
                    style.setSpan(object : MyClickableSpan() {
                        override fun onClick(widget: View) {
                            val ids = id[i]
                            XieyiActivity.newInstance(context, ids, tokens)
                        }
                    }
                        , start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The colour span covers the same range; EXCLUSIVE_EXCLUSIVE keeps text
                    // inserted at either edge out of both spans.
                    style.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.main_color)),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

        }
        return style
    }

    private fun initData() {
    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()

    }
}
