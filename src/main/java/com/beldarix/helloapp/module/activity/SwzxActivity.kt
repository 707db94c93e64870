/*
 * Drives an outdoor-renovation form screen with two photo-picker layouts, a two-option toggle,
 * four collapsible sections whose arrows rotate as they open or close, and a confirm button that
 * opens PayOrderActivity. initView wires every listener and then calls initData, which shows the
 * loading state and hands off to requestData. Picked photos come back by two paths, both keyed by
 * request code 1001 or 1002. onActivityResult pushes the chosen ImageItem list into the matching
 * layout, and eventInfo receives PhotoSelectEvent on the main thread and logs the photo. All four
 * sections share the isAnimRunning flag, so only one expand or collapse runs at a time.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.LogUtil

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.lzy.imagepicker.bean.ImageItem

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_swzx.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 室外装修
 */
class SwzxActivity : AppBaseActivity() {

    /**
     * Set in each rotation's onStart and cleared in its onStop; while true, initAnimData ignores
     * taps on every section header.
     */
    private var isAnimRunning = false//是否正在播放动画

    private var pageNum: Int = 1
    private var isLastPage: Boolean = true//是否最后一页

    override fun getLayoutId(): Int = R.layout.activity_swzx

    override fun getEmptyLayout(): View = root_layout

    companion object {
        /**
         * @param mContext    上下文
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(
                Intent(mContext, SwzxActivity::class.java)
            )
        }

        /**
         * Upper limit on photos, passed to both picker layouts; the private setter leaves it
         * changeable only inside the companion.
         */
        var SELECT_LIMIT_NUM: Int = 9
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "室外装修"
        confirm_text.setOnClickListener {
            if (isFastClick()) {

            }
        }
        // Each picker gets its own request code, which onActivityResult and eventInfo use to tell
        // the two layouts apart.
        layout_photo_select.initData(mContext, SELECT_LIMIT_NUM, 1001)
        layout_photo_select2.initData(mContext, SELECT_LIMIT_NUM, 1002)

        // The left option starts selected, and each click listener sets one option and clears the
        // other, so exactly one of the pair stays selected.
        left_select_text.isSelected = true
        left_select_text.setOnClickListener {
            left_select_text.isSelected = true
            right_select_text.isSelected = false
        }
        right_select_text.setOnClickListener {
            left_select_text.isSelected = false
            right_select_text.isSelected = true
        }

        //填写 拆砖
        tianxie_chaiza.setOnClickListener { initAnimData(content_layout_chaiza, tianxie_chaiza_img) }
        //填写 水路
        tianxie_shuilu.setOnClickListener { initAnimData(content_layout_shuilu, tianxie_shuilu_img) }
        //填写 电路
        tianxie_dianlu.setOnClickListener { initAnimData(content_layout_dianlu, tianxie_dianlu_img) }
        //填写 地板
        tianxie_diban.setOnClickListener { initAnimData(content_layout_diban, tianxie_diban_img) }
        // Unless isFastClick reports a repeated tap, this opens PayOrderActivity with an empty
        // string argument.
        confirm_text.setOnClickListener {
            if (isFastClick()) {
            } else {
                PayOrderActivity.newInstance(mContext, "")
            }
        }
        initData()
    }

    //展开或收起内容布局，同时旋转箭头
    private fun initAnimData(content_layout: LinearLayout, tianxie_img: ImageView) {
        // Taps that arrive while any section is animating are dropped, which keeps each arrow's
        // angle in step with its layout's visibility.
        if (!isAnimRunning) {
            // For a hidden section, the arrow turns from its current angle to 0 over 200 ms, and
            // the layout becomes visible as the turn starts.
            if (content_layout.visibility == View.GONE) {
                ViewAnimator.animate(tianxie_img)
                        .rotation(tianxie_img.rotation, 0f)
                        .duration(200)
                        .onStart(object : AnimationListener.Start {
                            override fun onStart() {
                                isAnimRunning = true
                                content_layout.visibility = View.VISIBLE
                            }
                        })
                        .onStop(object : AnimationListener.Stop {
                            override fun onStop() {
                                isAnimRunning = false
                            }
                        })
                        .start()
            } else {
                // For a visible section, the arrow turns to 180 and the layout is hidden only when
                // the turn stops, so the content stays on screen during the animation.
                ViewAnimator.animate(tianxie_img)
                        .rotation(tianxie_img.rotation, 180f)
                        .duration(200)
                        .onStart(object : AnimationListener.Start {
                            override fun onStart() {
                                isAnimRunning = true
                            }
                        })
                        .onStop(object : AnimationListener.Stop {
                            override fun onStop() {
                                isAnimRunning = false
                                content_layout.visibility = View.GONE
                            }
                        })
                        .start()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1004 with a non-null Intent is handled; the selection is read from the
        // "extra_result_items" extra as an ArrayList of ImageItem.
        if (resultCode == 1004 && data != null) {
            if (requestCode == 1001) {
                //添加图片返回
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                layout_photo_select.setData(mContext, images)
            } else if (requestCode == 1002) {
                //添加图片返回
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                layout_photo_select2.setData(mContext, images)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Events are matched to this screen by comparing the context's hashCode, as a string, with
        // eventType, so events meant for other screens are ignored.
        if (mContext.hashCode().toString() == event.eventType) {
            if (event.requestCode == 1001) {
                LogUtil.show("=IMAGE_PICKER_PHOTO_SELECT===上传===\n" + event.photo, "photo")
            } else if (event.requestCode == 1002) {
                LogUtil.show("=IMAGE_PICKER_PHOTO_SELECT2===上传===\n" + event.photo, "photo")
            }
        }
    }

    private fun initData() {
        // requestData only calls showContentView, so the loading state is replaced at once.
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
