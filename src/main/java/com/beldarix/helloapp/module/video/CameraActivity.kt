/*
 * Opens the record screen and removes itself: onCreate starts TCVideoRecordActivity and finishes
 * at once, so this activity never shows a layout of its own.
 */
package com.beldarix.helloapp.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.beldarix.helloapp.tc.videorecord.TCVideoRecordActivity

/**
 * 拍摄入口：转到录制页
 */
class CameraActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, TCVideoRecordActivity::class.java))
        // Finishing right after the start keeps this activity off the back stack, so Back from the
        // record screen does not return here.
        finish()
    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, CameraActivity::class.java))
        }
    }
}
