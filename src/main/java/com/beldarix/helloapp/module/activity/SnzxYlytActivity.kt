/*
 * Runs an interior-decoration form screen with a left/right choice, two photo pickers, four
 * collapsible sections and a confirm button that opens PayOrderActivity. initView wires every
 * control and then starts the loading-to-content sequence. Each picker is tagged with its own
 * request code, 1001 or 1002. Those codes carry through both onActivityResult and the
 * PhotoSelectEvent handler, so returned images and upload events reach the matching picker. The
 * shared isAnimRunning flag lets only one section animate at a time.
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
import com.beldarix.helloapp.widget.LayoutPhotoSelect
import com.lzy.imagepicker.bean.ImageItem

import kotlinx.android.synthetic.main.activity_snzx_ylyt.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SnzxYlytActivity : AppBaseActivity() {
    companion object {

        /**
         * This is the most images each picker accepts, 9 by default. The setter is private, so
         * only this class can change it.
         */
        var SELECT_LIMIT_NUM = 9
            private set

        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, SnzxYlytActivity::class.java))
        }
    }

    /**
     * Set in the animation start callback and cleared in the stop callback, so a tap during the
     * 200 ms animation is ignored.
     */
    private var isAnimRunning = false
    private var pageNum = 1
    private var isLastPage: Boolean = true
    override fun getLayoutId() = R.layout.activity_snzx_ylyt

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "室内装修"
        confirm_text.setOnClickListener {
            if (isFastClick()) {

            }
        }
        // The request codes 1001 and 1002 must match the branches in onActivityResult and
        // eventInfo, or the images go to the wrong picker or are dropped.
        layout_photo_select.initData(mContext, SELECT_LIMIT_NUM, 1001)
        layout_photo_select2.initData(mContext, SELECT_LIMIT_NUM, 1002)
        // The left option starts selected, and the two click handlers below keep exactly one
        // option selected.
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
            //拆砸
            initAnimData(content_layout_chaiza, tianxie_chaiza_img)
        }
        tianxie_shuilu.setOnClickListener {
            //水路
            initAnimData(content_layout_shuilu, tianxie_shuilu_img)
        }
        tianxie_dianlu.setOnClickListener {
            //电路
            initAnimData(content_layout_dianlu, tianxie_dianlu_img)
        }
        tianxie_diban.setOnClickListener {
            //地板
            initAnimData(content_layout_diban, tianxie_diban_img)
        }
        // A view keeps only one click listener, so this one replaces the listener set on
        // confirm_text at the top of initView.
        confirm_text.setOnClickListener {
            if (!isFastClick()) {
                PayOrderActivity.newInstance(mContext, "")
            }
        }
        initData()
    }

    /*
    执行展开/收起动画
    */
    private fun initAnimData(content_layout: LinearLayout, tianxie_img: ImageView) {
        // A tap is dropped while any section is animating, so two toggles cannot overlap and leave
        // the arrow rotation and the visibility out of step.
        if (!isAnimRunning) {
            // GONE means collapsed, so the tap expands. Otherwise the section counts as open and
            // collapses.
            if (content_layout.visibility == View.GONE) {
                // 当前收起，展开
                ViewAnimator.animate(tianxie_img)
                        .rotation(tianxie_img.rotation, 0f)
                        .duration(200L)
                        .onStart(object : AnimationListener.Start {
                            override fun onStart() {
                                //开始
                                isAnimRunning = true
                                // The section is shown when the arrow starts turning back to 0°,
                                // so the content appears at once.
                                content_layout.visibility = View.VISIBLE
                            }
                        })
                        .onStop(object : AnimationListener.Stop {
                            override fun onStop() {
                                //停止
                                isAnimRunning = false
                            }
                        }).start()
            } else {
                // 当前展开，收起
                ViewAnimator.animate(tianxie_img)
                        .rotation(tianxie_img.rotation, 180f)
                        .duration(200L)
                        .onStart(object : AnimationListener.Start {
                            override fun onStart() {
                                //开始
                                isAnimRunning = true
                            }
                        })
                        .onStop(object : AnimationListener.Stop {
                            override fun onStop() {
                                //停止
                                isAnimRunning = false
                                // On collapse the section hides only after the arrow reaches 180°,
                                // so it stays visible for the whole 200 ms animation.
                                content_layout.visibility = View.GONE
                            }
                        }).start()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //当返回结果为1004时，为选择图片后返回，在指定位置显示数据
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1004 with a non-null Intent is handled. Any other result, such as a
        // cancel, leaves both pickers unchanged.
        if (resultCode == 1004 && data != null) {
            if (requestCode == 1001) {
                //选择图片后返回，指定位置显示图片数据
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                layout_photo_select.setData(mContext, images)
            } else if (requestCode == 1002) {
                //选择图片后返回，指定位置显示图片数据
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                layout_photo_select2.setData(mContext, images)
            }
        }
    }

    /**
     * Delivered on the main thread, so the handler could touch views safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        //处理本页面图片选择控件发出的事件，仅记录日志
        if (mContext.hashCode().toString() == event.eventType) {
            if (event.requestCode == 1001) {
                LogUtil.show("=IMAGE_PICKER_PHOTO_SELECT===上传===\n" + event.photo, "photo")
            } else if (event.requestCode == 1002) {
                LogUtil.show("=IMAGE_PICKER_PHOTO_SELECT2===上传===\n" + event.photo, "photo")
            }
        }
    }

    /**
     * 做其他初始化
     */
    private fun initData() {
        // requestData switches to the content view right after this, so the loading state is
        // replaced at once.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // After the base class handles retry, the same request path as the first load runs again.
        requestData()
    }

    private fun initViewData(item: PersonInfoBean?) {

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
