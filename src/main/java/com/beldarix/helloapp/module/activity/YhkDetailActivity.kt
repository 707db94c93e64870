/*
 * Shows a detail screen for one entry, chosen by an integer objectId passed in the Intent, under a
 * header pushed below a transparent status bar. onCreate reads the id before initView, so it is
 * set before any later step runs. initView styles the bars, fills the header title and the white
 * right-hand action text, and ends with initData, which shows the loading state and then the
 * content view. retry reruns only requestData and skips the loading state.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

class YhkDetailActivity : AppBaseActivity() {

    companion object {
        /**
         * The "objectId" key must match the one read in onCreate.
         */
        fun newInstance(mContext: Context, objectId: Int) {
            val intent = Intent(mContext, YhkDetailActivity::class.java)
            intent.putExtra("objectId", objectId)
            mContext.startActivity(intent)
        }
    }

    private var objectId: Int = 0
    private var pageNum = 1


    private var isLastPage = true


    override fun getLayoutId(): Int {
        return R.layout.activity_yhk_detail
    }

    override fun getEmptyLayout(): View {
        val id = R.id.root_layout
        return findViewById<FrameLayout>(id)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The field's current value, 0, is the default, so a launch without the extra leaves
        // objectId at 0.
        objectId = intent.getIntExtra("objectId", objectId)
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()

        // Height of the status bar, used as the header's top margin so the header sits below the
        // transparent bar; below API 19 the margin is 0.
        val statusBarHeight = if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0

        run {
            val id = R.id.header_layout
            viewSetLayoutParamsMarginLinear(findViewById<RelativeLayout>(id), 0, statusBarHeight, 0, 0)
        }



        run {
            val id = R.id.biaoti_text
            val biaotiText = findViewById<TypeFaceTextView>(id)
            biaotiText.text = "银行卡详情"
        }

        run {
            val id = R.id.fabiao_text
            val fabiaoText = findViewById<TypeFaceTextView>(id)
            fabiaoText.text = "解除绑定"
        }

        run {
            val id = R.id.fabiao_text
            val fabiaoText = findViewById<TypeFaceTextView>(id)
            fabiaoText.setTextColor(resources.getColor(R.color.white))
        }

        run {
            val id = R.id.fabiao_text
            val fabiaoText = findViewById<TypeFaceTextView>(id)
            fabiaoText.visibility = View.VISIBLE
        }


        run {
            val id = R.id.fabiao_text
            val fabiaoText = findViewById<TypeFaceTextView>(id)
            // isFastClick drops a repeated tap; an accepted tap closes this screen with finish().
            fabiaoText.setOnClickListener {
                if (isFastClick())
                    return@setOnClickListener
                finish()
            }
        }


        initData()

    }


    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initViewData(bean: PersonInfoBean?) {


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
