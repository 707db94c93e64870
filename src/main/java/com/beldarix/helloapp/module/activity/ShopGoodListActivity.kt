/*
 * Hosts one ShopGoodFragment below a header placed under the transparent status bar. The title and
 * the fragment's query type are chosen from the Intent extras. newInstance writes shopId, userId
 * and isUpdate, and initView reads them back with 0 and false as defaults.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.ShopGoodFragment

/**
 * 小店商品列表：ShopGoodFragment 的宿主；isUpdate 为店主管理（编辑分类、新增、编辑商品）
 */
class ShopGoodListActivity : AppBaseActivity() {

    override fun getLayoutId() = R.layout.activity_shop_good_list

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The header is offset by the status bar height only from KitKat on.
        val statusBar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        findViewById<RelativeLayout>(R.id.header_layout).viewSetLayoutParamsMarginLinear(0, statusBar, 0, 0)
        // A value of 0 means the extra was not given. A shopId of 0 switches the fragment to
        // querying by user.
        val shopId = intent.getIntExtra("shopId", 0)
        val userId = intent.getIntExtra("userId", 0)
        val isUpdate = intent.getBooleanExtra("isUpdate", false)
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = if (isUpdate) "我的小店" else "小店商品"
        // The fragment is first looked up by its class-name tag, so after recreation the restored
        // fragment is reused instead of a second one being added.
        if (supportFragmentManager.findFragmentByTag(ShopGoodFragment::class.java.name) == null) {
            // 有店铺 id 时按店铺查商品，否则按用户查
            val type = if (shopId != 0) ShopGoodFragment.TYPE_FROM_SHOP else ShopGoodFragment.TYPE_FROM_USER
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_layout, ShopGoodFragment.newInstance(type, shopId, userId, "0", isUpdate), ShopGoodFragment::class.java.name)
                    .commit()
        }
    }

    companion object {
        fun newInstance(mContext: Context, shopId: Int, userId: Int, isUpdate: Boolean) {
            mContext.startActivity(Intent(mContext, ShopGoodListActivity::class.java)
                    .putExtra("shopId", shopId)
                    .putExtra("userId", userId)
                    .putExtra("isUpdate", isUpdate))
        }
    }
}
