/*
 * Shows a web page in a WebView inside an activity. onCreate reads the URL, title and ad flag from
 * intent extras before initView runs, because initView uses url and title. initView configures the
 * WebView with no caching and JavaScript on, and hooks page titles and JavaScript alerts to close
 * the screen. The back key walks the web history first. In ad mode, any pause replaces this screen
 * with FrameMainActivity. newInstance is the launcher for callers.
 */
package cn.beldarix.baseframe.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.RelativeLayout

import cn.beldarix.baseframe.FrameMainActivity
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.widget.MyWebView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * WebView页面
 */

class FrameWebViewActivity : BaseActivity() {

    /**
     * 是否是广告页，离开时跳转主页
     */
    private var isAd: Boolean = false
    // Comes from KEY_URL. An empty value means nothing is loaded, and the browser button opens
    // this same string.
    private var url:String = ""

    // Comes from KEY_TITLE. An empty title also makes the external-browser button visible.
    private var title:String = ""


    override fun onPause() {
        super.onPause()
        // In ad mode, any pause, including pressing home, jumps to the main screen and closes this
        // one.
        if (isAd) {

            startActivity(Intent(this@FrameWebViewActivity, FrameMainActivity::class.java))
            finish()
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }
    }


    /**
     * 获取emptyLayout 网络加载错误时 需要处第三方的emptyLayout之外  WebView的可以返回这个
     */
    override fun getEmptyLayout():View {
        return web_view
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initView() {


        val headLayout: RelativeLayout = header_layout
        val tTitle: TypeFaceTextView = headLayout.findViewById(R.id.biaoti_text)
        tTitle.text = title

        // The button is shown only for untitled pages. startActivity throws
        // ActivityNotFoundException when no app can view the URI, and the toast covers that case.
        if(TextUtils.isEmpty(title)){
            val button: ImageButton = more_img
            button.visibility = View.VISIBLE
            more_img.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        // 调用系统浏览器打开地址
                        val uri = Uri.parse(url)
                        val intent = Intent("android.intent.action.VIEW",uri)
                        startActivity(intent);
                        finish()
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                    } catch (e: Exception) {
                        showToast(this@FrameWebViewActivity, "链接地址错误")
                    }
                }
            })

        }


        // Clearing history, cache and form data, together with LOAD_NO_CACHE below, makes every
        // load come fresh from the network. Clearing history also means back-key navigation starts
        // from this first page.
        web_view.clearHistory()

        web_view.clearCache(true)

        web_view.clearFormData()


        val webSettings = web_view.settings

        // Wide viewport plus overview mode lets the page lay out at its own width and then zoom
        // out to fit the screen.
        webSettings.useWideViewPort = true

        webSettings.loadWithOverviewMode = true

        // JavaScript must be on for the page's alert() calls to reach onJsAlert below.
        webSettings.javaScriptEnabled = true

        webSettings.allowFileAccess = true

        webSettings.domStorageEnabled = true


        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE


        web_view.setWebChromeClient(object : WebChromeClient() {


            // A page title containing "Error" or "error" is treated as a failed load: the user
            // sees a toast and the screen closes. This parameter shadows the title field.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (!TextUtils.isEmpty(title)) {
                    if (title!!.contains("Error") || title.contains("error")) {
                        showToast(this@FrameWebViewActivity,"链接地址错误")
                        finish()
                    }
                }
            }

            // Every alert is consumed by returning true and confirmed, so no native dialog appears
            // and the blocked script resumes. Substring checks run in order, so a message
            // containing both "申诉内容" and "成功" only prompts. Null or unmatched messages fall
            // through to the RESULT_OK close below.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                if (message != null) {
                    LogUtil.show("-========" + message, "message")
                    if (message.contains("申诉内容")) {
                        showToast(this@FrameWebViewActivity ,"请填写申诉内容")
                        result?.confirm()
                        return true
                    } else if (message.contains("成功")) { //申诉成功
                        showToastCenter(this@FrameWebViewActivity ,"提交成功")
                        finish()
                        result?.confirm()
                        return true
                    } else if (message.contains("取消")) {
                        finish()
                        result?.confirm()
                        return true
                    }
                }

                LogUtil.show("-========messagenull", "message")
                setLoading(false)
                setResult(RESULT_OK)
                finish()
                result?.confirm()
                return true

            }
        })


        web_view.webViewClient = object : WebViewClient() {

            // This can fire more than once per navigation, for example on redirects, so
            // showContentView may be called repeatedly.
            override fun onPageFinished(view: WebView?, url: String?) {
                showContentView()

            }

            override fun doUpdateVisitedHistory(webView: WebView?, s: String?, b: Boolean) {
                super.doUpdateVisitedHistory(webView, s, b)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                // Below API 26 the WebView loads the link itself and consumes it. From API 26 the
                // default returns false, which also keeps navigation inside this WebView.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view?.loadUrl(url)
                    return true
                }

                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 证书错误时不继续加载
                handler?.cancel()
            }

        }

        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url)
        }


    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean { //监听返回键
        // While the WebView has history, back steps the page back instead of closing the activity.
        return if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) { //按了返回键且网页还能后退，则网页后退
            web_view.goBack() //不退出程序
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        web_view.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        web_view.destroy()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Each extra is read only when present, so a missing one keeps the empty or false default.
        if (intent.hasExtra(KEY_URL)) {
            url = intent.getStringExtra(KEY_URL)
        }

        if (intent.hasExtra(KEY_TITLE)) {
            title = intent.getStringExtra(KEY_TITLE)
        }

        if (intent.hasExtra(KEY_AD)) {
            isAd = intent.getBooleanExtra(KEY_AD,false)
        }

        showLoading()
        initView()
    }


    companion object {


        /**
         * These keys name the intent extras read in onCreate.
         */
        val KEY_URL = "keyurl"

        val KEY_TITLE = "keytitle"

        val KEY_AD = "keyad"

        /**
         * 打开网页；其余参数为调用方的分享与按钮设置，本页不用
         */
        fun newInstance(context: Context, url: String, title: String = "", isShare: Boolean = false, shareTitle: String = "",
                        isCollect: Boolean = false, shareContent: String = "", isShowTitle: Boolean = true, isShowBack: Boolean = true) {
            // Only the URL and title are sent; KEY_AD is never set here, so pages opened this way
            // are never in ad mode.
            val intent = Intent(context, FrameWebViewActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }

    }

}
