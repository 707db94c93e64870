/*
 * Shows a form screen with two mutually exclusive selection tabs, two collapsible sections and a
 * confirm button that opens PayOrderActivity with an empty string. onCreate calls initView, which
 * wires all the listeners and then calls initData. initData shows the loading state, and
 * requestData at once switches to the content view. Both sections share the isAnimRunning flag, so
 * only one expand or collapse animation can run at a time.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.basebean.PersonInfoBean

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_jjjdcz.*

class JjjdczActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the screen from the given Context without any extras.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, JjjdczActivity::class.java))
        }

    }

    // Set when a section animation starts and cleared when it stops. While it is true, taps on
    // either section header are ignored.
    private var isAnimRunning: Boolean = false
    private var pageNum: Int = 1
    private var isLastPage: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_jjjdcz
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

        biaoti_text.text = "家具家电拆装"
        confirm_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
        }

        // The left tab starts selected. Each listener below sets both tabs, so exactly one stays
        // selected after any tap.
        left_select_text.setSelected(true)
        left_select_text.setOnClickListener {
            left_select_text.setSelected(true)
            right_select_text.setSelected(false)
        }
        right_select_text.setOnClickListener {
            left_select_text.setSelected(false)
            right_select_text.setSelected(true)
        }

        tianxie_chaiza.setOnClickListener {
            initAnimData(content_layout_chaiza, tianxie_chaiza_img)
        }
        tianxie_shuilu.setOnClickListener {
            initAnimData(content_layout_shuilu, tianxie_shuilu_img)
        }

        // A view holds a single click listener, so this replaces the one set above. Fast repeated
        // taps are dropped before the payment screen opens.
        confirm_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            PayOrderActivity.newInstance(mContext, "")
        }

        initData()

    }

    // Expands or collapses the content section while rotating its arrow icon
    private fun initAnimData(contentLayout: LinearLayout, tianxieImg: ImageView) {
        // Visibility serves as the state, with GONE meaning collapsed. Expanding turns the arrow
        // to 0 degrees and shows the content when the 200 ms animation starts. Collapsing turns it
        // to 180 degrees and hides the content only when the animation stops, so the section stays
        // visible while the arrow turns.
        if (!isAnimRunning) {
            if (contentLayout.visibility == View.GONE) {
                ViewAnimator.animate(tianxieImg)
                        .rotation(tianxieImg.rotation, 0f)
                        .duration(200)
                        .onStart(AnimationListener.Start {
                            isAnimRunning = true
                            contentLayout.visibility = View.VISIBLE
                        })
                        .onStop {
                            isAnimRunning = false
                        }
                        .start()
            } else {
                ViewAnimator.animate(tianxieImg)
                        .rotation(tianxieImg.rotation, 180f)
                        .duration(200)
                        .onStart(AnimationListener.Start {
                            isAnimRunning = true
                        })
                        .onStop {
                            isAnimRunning = false
                            contentLayout.visibility = View.GONE
                        }
                        .start()
            }
        }
    }

    private fun initData() {
        // The loading state is shown first, and requestData then replaces it with the content
        // view.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // Runs the same request again after the base class has handled the retry.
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
