/*
 * Shows a screen with a fixed serial-number title and runs a load sequence that puts up the
 * loading state, then switches straight to the content view without fetching anything. newInstance
 * starts it from any Context. onCreate calls initView, which sets the title and then calls
 * initData, so the loading state is requested once per creation. retry repeats only the
 * requestData step.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

class XlhScActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, XlhScActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    private var pageNum = 1


    private var isLastPage = true


    override fun getLayoutId(): Int {
        return R.layout.activity_xlh_sc
    }

    /**
     * Hands AppBaseActivity the root_layout view; activity_xlh_sc must define it as a LinearLayout
     * or the cast fails.
     */
    override fun getEmptyLayout(): View {
        val id = R.id.root_layout
        return findViewById<LinearLayout>(id)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {


        run {
            val id = R.id.biaoti_text
            val biaotiText = findViewById<TypeFaceTextView>(id)
            biaotiText.text = "生成序列号"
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
