package com.beldarix.helloapp.module.activity

import com.journeyapps.barcodescanner.CaptureActivity

/**
 * 扫一扫（二维码页 IntentIntegrator.setCaptureActivity 用），界面与结果同 zxing-android-embedded 的 CaptureActivity
 */
class MyCodeCaptureActivity : CaptureActivity()
