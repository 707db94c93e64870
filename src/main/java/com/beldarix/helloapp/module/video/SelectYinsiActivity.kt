/*
 * Lets the user pick one of three options, index 0 for gongkai, 1 for haoyou and 2 for simi, and
 * posts the choice as a type 4 PublishEvent on the default EventBus. newInstance passes the
 * starting index, an optional objectId and an eventType. onCreate reads them and then calls
 * initView, which preselects the matching view and wires the clicks. With a nonzero objectId, the
 * event also carries objectId and eventType, and the screen closes after posting; with 0 it stays
 * open.
 */
package com.beldarix.helloapp.module.video

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.chat.PublishEvent

import kotlinx.android.synthetic.main.activity_publish_yinsi_setting.*

import org.greenrobot.eventbus.EventBus

class SelectYinsiActivity : AppBaseActivity() {

    /**
     * Index preselected from the intent. Values outside 0..2 leave no option selected.
     */
    private var yinsiIndex = 0

    /**
     * 0 means no target object, so events leave out objectId and eventType and the screen stays
     * open after a pick.
     */
    private var objectId = 0

    private var eventType = ""

    companion object {
        /**
         * objectId and eventType default to 0 and "", which selects the stay-open mode.
         */
        fun newInstance(mContext: Context, yinsiIndex: Int, objectId: Int = 0, eventType: String = "") {
            mContext.startActivity(Intent(mContext, SelectYinsiActivity::class.java)
                    .putExtra("yinsiIndex", yinsiIndex)
                    .putExtra("objectId", objectId)
                    .putExtra("eventType", eventType)
            )
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_yinsi_setting
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {
        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext!!)
        } else {
            0
        }
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusHeight, 0, 0)
        biaoti_text.text = "谁可以看"

        // Sets only the initial highlight; no event is posted here.
        when (yinsiIndex) {
            0 -> {
                gongkai.isSelected = true
            }

            1 -> {
                haoyou.isSelected = true
            }

            2 -> {
                simi.isSelected = true
            }
        }
        // Each click clears all three options first, so exactly one stays selected, then posts the
        // view's label and index. For example, tapping haoyou posts index 1 with haoyou's text.
        gongkai.setOnClickListener {
            initSelect()
            gongkai.isSelected = true
            postEvent(gongkai.text.toString(), 0)
        }
        haoyou.setOnClickListener {
            initSelect()
            haoyou.isSelected = true
            postEvent(haoyou.text.toString(), 1)
        }
        simi.setOnClickListener {
            initSelect()
            simi.isSelected = true
            postEvent(simi.text.toString(), 2)
        }
        initData()
    }

    private fun postEvent(name: String, index: Int) {
        // Each event gets type 4 and the chosen name and index.
        val event = PublishEvent()
        event.type = 4
        event.yinsiName = name
        event.yinsiIndex = index
        if (objectId != 0) {
            event.objectId = objectId
            event.eventType = eventType
        }
        EventBus.getDefault().post(event)
        // finish is called only after the event has been posted, so the choice is sent out before
        // the screen closes.
        if (objectId != 0) {
            finish()
        }
    }

    /**
     * Called before marking the tapped option, so earlier selections are cleared.
     */
    private fun initSelect() {
        gongkai.isSelected = false
        haoyou.isSelected = false
        simi.isSelected = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, which uses yinsiIndex to pick the preselected view.
        yinsiIndex = intent.getIntExtra("yinsiIndex", 0)
        objectId = intent.getIntExtra("objectId", 0)
        eventType = intent.getStringExtra("eventType")
        initView()
    }

    private fun initData() {

    }

}
