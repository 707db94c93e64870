/*
 * A test-only activity that reuses the shop goods list layout and, once created, adds
 * WaimaiOrderListFragment.newInstance(0, true) into its fragment_layout, so tests can launch the
 * user's delivery order list directly.
 */
package com.beldarix.helloapp.shop

import android.os.Bundle
import android.view.View
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.WaimaiOrderListFragment

/** Holds WaimaiOrderListFragment (the user's own delivery orders), which no screen of the app holds. */
class OrderListHost : AppBaseActivity() {
    override fun getLayoutId() = R.layout.activity_shop_good_list

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().add(R.id.fragment_layout, WaimaiOrderListFragment.newInstance(0, true)).commit()
    }
}
