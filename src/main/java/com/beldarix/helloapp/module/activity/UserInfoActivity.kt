/*
 * Shows a user's home page as a single UserInfoFragment inside a view pager, with the header, tab
 * strip and divider hidden. The companion newInstance turns away an id of 0 with a toast;
 * otherwise it starts this screen with objectId and eventType extras. onCreate reads those extras
 * back and records whether the id is the signed-in user's. It then calls initView, which sets a
 * transparent status bar before building the pager.
 */
package com.beldarix.helloapp.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.showToast

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.UserInfoFragment

import kotlinx.android.synthetic.main.activity_tab_viewpager.*

/**
 * 用户主页
 */
class UserInfoActivity : AppBaseActivity() {

	override fun getLayoutId() : Int{
		return R.layout.activity_tab_viewpager
	}

	override fun getEmptyLayout(): View = root_layout

	//用户id
	private var objectId:Int = 0

	//事件类型
	private var eventType = ""
	/**
	 * 是否是自己的主页
	 */
	private var isMine = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// If the extra is absent, objectId keeps its initial 0, the same value newInstance refuses
		// to launch with.
		objectId = intent.getIntExtra("objectId",objectId)
		eventType = intent.getStringExtra("eventType")

		// True only when the requested id equals mContext.getUserID(), so an id of 0 is never
		// treated as the current user's page.
		isMine = objectId == mContext.getUserID()

		initView()
	}

	override fun initView() {
		immersionBar
			.statusBarDarkFont(false)
			.fitsSystemWindows(false)
			.transparentStatusBar()
			.init()

		header_layout.visibility = View.GONE
		tab_layout.visibility = View.GONE
		tab_layout_view_line.visibility = View.GONE

		initData()
		initViewpager()
	}





	private fun initData() {

	}

	private val mList = ArrayList<UserInfoFragment>()
	private lateinit var mFragment: UserInfoFragment
	private lateinit var mAdapter: FragmentAdapter
	private fun initViewpager() {
		// Clearing first keeps a repeated call from stacking a second fragment onto the adapter's
		// list.
		mList.clear()
		mFragment = UserInfoFragment.newInstance(objectId,eventType= eventType)
		mList.add(mFragment)

		// With one page, the limit is 1, so that single fragment stays attached.
		viewpager.offscreenPageLimit = mList.size

		mAdapter = FragmentAdapter(supportFragmentManager,mList)
		viewpager.adapter = mAdapter

		tab_layout.setupWithViewPager(viewpager)
	}



	override fun onDestroy() {
		super.onDestroy()
	}

	override fun onBackPressed() {
		super.onBackPressed()

	}

	companion object {
		/**
		 * @param objectId 用户id
		 * @param eventType 事件类型
		 */
		fun newInstance(mContext: BaseActivity, objectId:Int, eventType:String = "") {
			// An id of 0 means no user: a toast is shown and no activity is started.
			if (objectId == 0) {
				mContext.showToast("该用户不存在")
				return
			}
			mContext.startActivity(Intent(mContext, UserInfoActivity::class.java)
				.putExtra("objectId",objectId)
				.putExtra("eventType", eventType)
			)
		}
	}

}
