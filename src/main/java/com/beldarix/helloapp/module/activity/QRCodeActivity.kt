package com.beldarix.helloapp.module.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.ImageDownloadUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.zxing.QRCodeUtil

import com.google.zxing.BarcodeFormat
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.chat.ChatActivity

import kotlinx.android.synthetic.main.activity_qr_code.*

class QRCodeActivity : AppBaseActivity() {

    // Id placed in the QR link as conversationId; it is 0 when the extra is absent.
    private var userId: Int = 0
    private var name = ""
    private var headIcon = ""
    private var personIdStr = ""
    // Side length in pixels of the square code area, also the bitmap size passed to
    // createQRCodeBitmap; it stays 0 until initView computes it.
    private var width = 0
    // Holds the generated code between getData and dealData; reading it before getData assigns it
    // throws UninitializedPropertyAccessException.
    lateinit var bitmapQR: Bitmap
    override fun getLayoutId(): Int {
        return R.layout.activity_qr_code
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    // The extras are read before initView, since initView shows name, headIcon and personIdStr and
    // getData encodes name and userId.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = intent.getIntExtra("userId", 0)
        name = intent.getStringExtra("name")
        headIcon = intent.getStringExtra("headIcon")
        personIdStr = intent.getStringExtra("personIdStr")
        initView()
    }


    override fun initView() {
        getImmersionBar().statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // With a transparent status bar and fitsSystemWindows off, content draws under the status
        // bar. On API 19 and later the header therefore gets a top margin equal to the status bar
        // height; earlier versions get 0.
        var statusHeight = if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.getStatusBar(getMContext())
        } else {
            0
        }
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusHeight, 0, 0)
        biaoti_text.text = "我的二维码"

        // The display width minus two 52dp and two 24dp insets; e.g. if dp2px gives 156 and 72 on
        // a 1080 px display, 1080 - 312 - 144 = 624 px. The layout is then made square to match
        // the bitmap.
        width = App.getDisplayW() - StringUtil.dp2px(52f) * 2 - StringUtil.dp2px(24f) * 2
        val params = erweima_layout.layoutParams
        params.width = width
        params.height = width
        erweima_layout.layoutParams = params

        logo_img.setImageURLRound(headIcon, StringUtil.dp2px(5f))//要头像圆角

        header_icon.setCircleImageUrl(headIcon)

        name_text.text = name
        jiaxiang_id.text = "哈罗ID:$personIdStr"
        initData()
        showLoading()
        // width must already be set here, because getData sizes the bitmap from it.
        queryDB()

        saoyisao.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Returns early when FastClickUtil.isFastClick() is true, so repeated taps don't
                // start several permission requests.
                if (FastClickUtil.isFastClick()) return
                StringUtil.requestPermissions(getMContext(), object : BasePermission {
                    override fun grantPermission(name: String) {
                        // Accepts QR and Data Matrix plus every one-dimensional type listed in
                        // IntentIntegrator, so product barcodes also scan; the result arrives in
                        // onActivityResult.
                        val qrCodeFormats = mutableListOf<String>(BarcodeFormat.QR_CODE.toString(), BarcodeFormat.DATA_MATRIX.toString())
                        qrCodeFormats.addAll(IntentIntegrator.ONE_D_CODE_TYPES)

                        IntentIntegrator(getMContext())
                                .setCaptureActivity(MyCodeCaptureActivity::class.java)
                                .setDesiredBarcodeFormats(qrCodeFormats)
                                .setPrompt("请对准二维码")
                                .setBeepEnabled(false)
                                .setBarcodeImageEnabled(false)
                                .initiateScan()
                    }

                    override fun deniedAskPermission(name: String) {
                        getMContext().showPermissionDialog("需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                    override fun deniedNoAskPermission(name: String) {
                        getMContext().showPermissionDialog("需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                }, Manifest.permission.CAMERA)

            }
        })


        baocun.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick()) return
                StringUtil.requestPermissions(getMContext(), object : BasePermission {
                    override fun grantPermission(name: String) {
                        // Captures the whole card layout, not just the code image, so the avatar
                        // and name appear in the saved picture. A null bitmap shows the failure
                        // toast at once.
                        var bitmap = convertViewToBitmap(erweima_root_layout)
                        if (bitmap != null) {
                            App.getExecutors(getMContext()).execute(object : Runnable {
                                override fun run() {
                                    // Saving runs on the executor, off the main thread. The toast
                                    // is posted back with runOnUiThread because views can only be
                                    // touched there. An empty or null returned string counts as
                                    // failure.
                                    var flag: String = ImageDownloadUtil.saveImageToGallery(getMContext(), bitmap)
                                    this@QRCodeActivity.runOnUiThread(object : Runnable {
                                        override fun run() {
                                            if (!TextUtils.isEmpty(flag)) {
                                                this@QRCodeActivity.showToast("保存成功")
                                            } else {
                                                this@QRCodeActivity.showToast("保存失败")
                                            }
                                        }
                                    })
                                }
                            })
                        } else {
                            this@QRCodeActivity.showToast("保存失败")
                        }
                    }

                    override fun deniedAskPermission(name: String) {
                        getMContext().showPermissionDialog("需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                    override fun deniedNoAskPermission(name: String) {
                        getMContext().showPermissionDialog("需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }

        })


    }

    private fun initData() {
    }

    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)

        // % is escaped first so the later escapes aren't escaped again, and each character is
        // encoded twice so it survives two decodes. E.g. name "A&B" becomes A%2526B. Reading hello
        // from the outer link decodes it to A%26B, and the inner link's name parameter then
        // decodes to A&B. The raw & before conversationId stays unescaped, so conversationId
        // parses as an outer parameter.
        var url = "http://203.0.113.10:8080/xy_download.html?hello=hello://hello/chat?name=${name.replace("%", "%2525").replace("&", "%2526").replace("#", "%2523").replace("+", "%252B")}&conversationId=$userId"

        var bitmap = QRCodeUtil.createQRCodeBitmap(url, width)
        bitmapQR = bitmap
    }

    // Runs with bitmapQR filled by getData; it switches from the loading view to the content and
    // shows the code.
    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        showContentView()
        erweima_img.setImageBitmap(bitmapQR)
    }

    override fun dealError(isFirst: Boolean) {
        super.dealError(isFirst)
        setFailView("生成二维码错误，请重试")
    }

    // Calls queryDB again so generation restarts after the failure view.
    override fun retry() {
        super.retry()
        queryDB();
    }

    /**
     * 把一个View转换成 Bitmap
     */
    fun convertViewToBitmap(view: View): Bitmap? {
        return AppUtil.loadBitmapFromView(view)
    }

    // parseActivityResult returns null for request codes that don't belong to the scanner; those
    // go to super instead.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result: IntentResult? = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            try {
                //处理扫描结果
                if (result.contents.isNullOrEmpty()) {//取消了扫描返回
                    LogUtil.show("=====扫描结果========取消===或者失败", "zxing")
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            val url = data!!.getStringExtra("content")
                            if (!url.isNullOrEmpty()) {
                                LogUtil.show("=====相册 二维码扫描结果=========" + url, "zxing")
                                if (url.startsWith("http")) {
                                    val uri = Uri.parse(url)
                                    val dz_url = uri.getQueryParameter("hello")
                                    if (!dz_url.isNullOrEmpty()) {
                                        if (dz_url.startsWith("hello://")) {
                                            LogUtil.show("=====相册 二维码扫描结果===hello======" + dz_url, "zxing")
                                            val uriHello = Uri.parse(dz_url)
                                            val name = uriHello.getQueryParameter("name")
                                            // conversationId is read from the outer link, which is
                                            // where getData places it.
                                            val conversationId = uri.getQueryParameter("conversationId")
                                            LogUtil.show("=====name==" + name + "====conversationId===" + conversationId + "===scheme=" + uriHello.scheme + "===host=====" + uriHello.host + "=port===" + uriHello.port + "==path===" + uriHello.path + "==query===" + uriHello.query, "zxing")
                                            if (!name.isNullOrEmpty()) {
                                                // A missing or empty name, or an id that is missing,
                                                // empty or "0", ends in the invalid-code toast
                                                // below.
                                                if (!conversationId.isNullOrEmpty() && !conversationId.equals("0")) {
                                                    // Both the user's own code and other users' codes
                                                    // open ChatActivity with the scanned name and id.
                                                    if (conversationId.equals(getMContext().getUserID().toString())) {//扫描的是自己的二维码
                                                        return ChatActivity.newInstance(getMContext(),name, conversationId)
                                                    } else {
                                                        ChatActivity.newInstance(getMContext(),name, conversationId)
                                                        return
                                                    }
                                                }
                                            }
                                            showToast("二维码不符合要求")
                                            return

                                        }
                                    }

                                    // An http link without a valid hello inner link is opened by
                                    // the system. Any exception, such as no app to handle the
                                    // link, is only logged.
                                    try {
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        startActivity(intent)
                                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no);
                                    } catch (e: java.lang.Exception) {
                                        LogUtil.show("无效或链接地址错误", "zxing")
                                    }
                                } else {//不是url
                                    // Non-http text is also parsed as a URI and given to
                                    // ACTION_VIEW; plain text usually has no handler, so it ends
                                    // at the log line.
                                    try {
                                        val uri = Uri.parse(url)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        startActivity(intent)
                                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no);
                                    } catch (e: java.lang.Exception) {
                                        LogUtil.show("无效或链接地址错误", "zxing")
                                    }
                                }
                            }
                        }
                    }

                } else {
                    LogUtil.show("=====扫描结果=========" + result.contents, "zxing")
                    val msg = result.contents

                    // Applies the same parsing as the "content" branch above, this time to the
                    // decoded contents.
                    if (msg.startsWith("http")) {
                        val uri = Uri.parse(result.contents)
                        val dz_url = uri.getQueryParameter("hello")
                        if (!dz_url.isNullOrEmpty()) {
                            if (dz_url.startsWith("hello://")) {
                                LogUtil.show("=====相册 二维码扫描结果===hello======" + dz_url, "zxing")
                                val uriHello = Uri.parse(dz_url)
                                val name = uriHello.getQueryParameter("name")
                                val conversationId = uri.getQueryParameter("conversationId")
                                LogUtil.show("=====name==" + name + "====conversationId===" + conversationId + "===scheme=" + uriHello.scheme + "===host=====" + uriHello.host + "=port===" + uriHello.port + "==path===" + uriHello.path + "==query===" + uriHello.query, "zxing")
                                if (!name.isNullOrEmpty()) {
                                    if (!conversationId.isNullOrEmpty() && !conversationId.equals("0")) {
                                        if (conversationId.equals(getMContext().getUserID().toString())) {//扫描的是自己的二维码
                                            return ChatActivity.newInstance(getMContext(),name, conversationId)
                                        } else {
                                            ChatActivity.newInstance(getMContext(),name, conversationId)
                                            return
                                        }
                                    }
                                }
                                showToast("二维码不符合要求")
                                return

                            }
                        }

                        try {
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no);
                        } catch (e: java.lang.Exception) {
                            LogUtil.show("无效或链接地址错误", "zxing")
                        }
                    } else {//不是url
                        try {
                            val uri = Uri.parse(result.contents)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no);
                        } catch (e: java.lang.Exception) {
                            LogUtil.show("无效或链接地址错误", "zxing")
                        }
                    }
                }

            } catch (e: Exception) {
                // Any exception from parsing or navigation is printed, and the result is dropped
                // without user feedback.
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    companion object {
        /**
         * The extra keys must match the ones read in onCreate.
         */
        fun newInstance(mContext: Context, userId: Int, name: String, headIcon: String, personIdStr: String) {
            mContext.startActivity(Intent(mContext, QRCodeActivity::class.java).
                    putExtra("userId", userId).
                    putExtra("name", name).
                    putExtra("headIcon", headIcon).
                    putExtra("personIdStr", personIdStr))
        }
    }
}
