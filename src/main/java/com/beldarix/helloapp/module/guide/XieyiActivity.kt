/*
 * Shows an agreement or rules text fetched from the server for the type passed in. newInstance
 * puts the type and the title into the intent. initView reads them, shows loading and starts the
 * request, and retry sends the same request again.
 */
package com.beldarix.helloapp.module.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.XieyiBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import rx.android.schedulers.AndroidSchedulers

/**
 * 协议与规则页：按 type 向服务器取内容显示
 */
class XieyiActivity : AppBaseActivity() {
    private var type = 0

    companion object {
        fun newInstance(mContext: Context, type: Int, title: String) {
            val intent = Intent(mContext, XieyiActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_xieyi
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.content_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        // A missing type falls back to 0, and a missing title shows as empty.
        type = intent.getIntExtra("type", 0)
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = intent.getStringExtra("title") ?: ""
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun requestData() {
        // The subscription is added to the context's collection. The response text, or an empty
        // string when data is null, goes through setTextLinkOpenByWebView, and the result is
        // shown.
        mContext.addSub().add(HttpClient.create().getXieyi(type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<XieyiBean>(mContext, this) {
                override fun next(t: BaseResponse<XieyiBean>) {
                    showContentView()
                    val contentText = findViewById<TypeFaceTextView>(R.id.content_text)
                    contentText.text = setTextLinkOpenByWebView(mContext, t.data?.content ?: "", contentText)
                }
            }))
    }
}
