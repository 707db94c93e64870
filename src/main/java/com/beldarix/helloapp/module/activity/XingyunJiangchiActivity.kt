/*
 * Shows a prize pool screen with the total amount, the remaining balance and a rules text.
 * onCreate calls initView, which makes the status bar transparent and pushes the header below it,
 * sets the title, then shows loading and requests jiangchi(0) under request type 2. retry repeats
 * the same two steps. The base class hands the reply to initViewDataEntity, which for type 2
 * reveals the content and fills three text views from a JiangchiInfoBean.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.RelativeLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.JiangchiInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import java.text.DecimalFormat

@Deprecated("废弃")
class XingyunJiangchiActivity:AppBaseActivity() {
    companion object {
        fun newInstance(mContext:Context){
            val intent=Intent(mContext, XingyunJiangchiActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getEmptyLayout(): View = findViewById<NestedScrollView>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.activity_xingyun_jiangchi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }
    override fun initView() {
        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // On versions below KitKat the height is 0, so the header keeps no top margin.
        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        val headerLayout=findViewById<RelativeLayout>(R.id.header_layout)
        // The top margin equals the status bar height, so the header sits below the transparent
        // bar instead of under it.
        viewSetLayoutParamsMarginLinear(headerLayout,0,statusBarHeight,0,0)
        val biaotiText=findViewById<TypeFaceTextView>(R.id.biaoti_text)
        biaotiText.text="哈罗奖池"
        initData()
    }
    private fun initData() {
        showLoading()
        requestData()
    }
    override fun retry() {
        showLoading()
        requestData()
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    private fun requestData() {
        // The tag 2 must match the branch in initViewDataEntity; replies with any other type are
        // ignored there.
        requestApiEntity(2, httpApi.jiangchi(0))
    }
    @SuppressLint("SetTextI18n")
    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        when(type){
            2->{
                // The pattern always gives two decimals, for example 12.5 becomes "12.50" and 3
                // becomes "3.00".
                val format= DecimalFormat("0.00")
                showContentView()
                // If data is null, the content view is still shown but the three text views keep
                // their layout text.
                val info= t.data as JiangchiInfoBean?
                info?.run {
                    val jiangchizonge=findViewById<TypeFaceTextView>(R.id.jiangchizonge)
                    // The amounts are prefixed with the currency tip from StringUtil.getRMBTip().
                    jiangchizonge.text="当前奖池总额：${StringUtil.getRMBTip()}${format.format(totalPrice)}"
                    val jiangchi_shengyu=findViewById<TypeFaceTextView>(R.id.jiangchi_shengyu)
                    jiangchi_shengyu.text="奖池剩余：${StringUtil.getRMBTip()}${format.format(currentBalance)}"
                    val jiangchi_guize=findViewById<TypeFaceTextView>(R.id.jiangchi_guize)
                    // A null rule shows as empty text.
                    jiangchi_guize.text=rule?:""
                }
            }
        }
    }

    /**
     * No extra handling is added here; errors follow the base class path.
     */
    override fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, type, errorInfo)
    }
}
