/*
 * Shows a screen with a left/right selector, two sections that expand and collapse as their arrow
 * icons rotate, and a confirm button that opens PayOrderActivity. onCreate calls initView, which
 * wires the listeners and then calls initData; that shows loading and calls requestData, which at
 * present switches straight to the content view. isAnimRunning is shared by both sections, so a
 * toggle is ignored while any 200 ms rotation is still running.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.basebean.PersonInfoBean

import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_lxsg.*

class LxsgActivity : AppBaseActivity() {

    // Set in onStart and cleared in onStop, so taps arriving during an animation do nothing.
    private var isAnimRunning = false
    private var pageNum = 1
    private var isLastPage = true

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, LxsgActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lxsg
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "零星施工"

        confirm_text.setOnClickListener {
            if (isFastClick()){

            }
        }

        // The left option starts selected, and each click handler keeps exactly one of the two
        // options selected.
        left_select_text.isSelected = true
        left_select_text.setOnClickListener {
            left_select_text.isSelected = true
            right_select_text.isSelected = false
        }
        right_select_text.setOnClickListener {
            left_select_text.isSelected = false
            right_select_text.isSelected = true
        }

        tianxie_chaiza.setOnClickListener {
            initAnimData(content_layout_chaiza,tianxie_chaiza_img)
        }
        tianxie_shuilu.setOnClickListener {
            initAnimData(content_layout_shuilu,tianxie_shuilu_img)
        }

        // Calling setOnClickListener again replaces the listener set earlier, so this one is the
        // handler that runs on a tap.
        confirm_text.setOnClickListener {
            if (!isFastClick()){
                PayOrderActivity.newInstance(mContext,"")
            }
        }

        initData()
    }

    private fun initAnimData(contentLayout: LinearLayout,tianxieImg: ImageView) {
        if (!isAnimRunning){
            // Expanding rotates the arrow from its current angle to 0 and shows the content in
            // onStart. Collapsing rotates it to 180 and hides the content only in onStop. For
            // example, a collapsed arrow at 180 turns to 0 over 200 ms while its section is
            // already visible.
            if (contentLayout.visibility == View.GONE){
                ViewAnimator.animate(tianxieImg)
                        .rotation(tianxieImg.rotation,0f)
                        .duration(200)
                        .onStart {
                            isAnimRunning = true
                            contentLayout.visibility = View.VISIBLE
                        }
                        .onStop {
                            isAnimRunning = false
                        }
                        .start()
            }else{
                ViewAnimator.animate(tianxieImg)
                        .rotation(tianxieImg.rotation,180f)
                        .duration(200)
                        .onStart {
                            isAnimRunning = true
                        }
                        .onStop {
                            isAnimRunning = false
                            contentLayout.visibility = View.GONE
                        }
                        .start()
            }
        }
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // Unlike initData, this does not call showLoading first.
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {
    }

    private fun requestData() {
        showContentView()
    }

    override fun onPause() {
        super.onPause()
    }
    override fun onDestroy() {
        super.onDestroy()
    }
}
