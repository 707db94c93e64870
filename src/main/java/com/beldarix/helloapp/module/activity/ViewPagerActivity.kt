/*
 * Generic screen with a title header and a view pager holding one fragment, chosen by an entry
 * type. Callers use the companion newInstance, which passes entryType and title as extras under
 * the same keys onCreate reads. initView sets a transparent status bar and pushes the header down
 * by the status bar height. It then fills the title and builds the pager. ENTRY_TYPE_MUSIC_COLLECT
 * shows a MusicFragment, and ENTRY_TYPE_DONGTAI_LIST shows a DongtaiListFragment for the signed-in
 * user.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.DongtaiListFragment
import com.beldarix.helloapp.module.fragment.MusicFragment

import kotlinx.android.synthetic.main.activity_viewpager.*

/**
 * 通用头部+viewpager
 */
class ViewPagerActivity : AppBaseActivity() {

	/**
	 * 标题
	 */
	private var title = ""
	override fun getLayoutId() : Int{
		return R.layout.activity_viewpager
	}

	override fun getEmptyLayout(): View = root_layout


	/**
	 * 进入类型
	 */
	private var entryType = 0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		title = intent.getStringExtra("title")
		// The default 0 matches neither entry constant.
		entryType = intent.getIntExtra("entryType",entryType)
		initView()
	}

	override fun initView() {
		immersionBar
			.statusBarDarkFont(false)
			.fitsSystemWindows(false)
			.transparentStatusBar()
			.init()

		// The status bar is transparent and not fitted, so on API 19 and above the header gets a
		// top margin equal to the status bar height to sit below it; on older APIs the margin is
		// 0.
		val isAboveKitkat = if (Build.VERSION.SDK_INT >= 19) true else false
		val statusHeight = if (isAboveKitkat)AppUtil.getStatusBar(mContext) else 0
			header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight,0,0)

		initData()
		initViewpager()
	}





	private fun initData() {

	}

	private val mList = ArrayList<BaseFragment>()
	private lateinit var mFragment: BaseFragment
	private lateinit var mAdapter: FragmentAdapter
	private fun initViewpager() {
		// Cleared so that calling this again rebuilds one page rather than appending another.
		mList.clear()
		biaoti_text.text = title
		// entryType must be one of the two constants: any other value leaves the lateinit
		// mFragment unassigned, and the add below throws UninitializedPropertyAccessException.
		when(entryType){
			ENTRY_TYPE_MUSIC_COLLECT->{//音乐收藏
				mFragment = MusicFragment.newInstance(false,true)
			}
			ENTRY_TYPE_DONGTAI_LIST->{//动态列表
				// The user id comes from mContext.getUserID(), so this list always shows the
				// signed-in user.
				mFragment = DongtaiListFragment.newInstance(0, mContext.getUserID(), false, false)
			}
		}
		mList.add(mFragment)

		viewpager.offscreenPageLimit = mList.size

		mAdapter = FragmentAdapter(supportFragmentManager,mList)
		viewpager.adapter = mAdapter


	}



	override fun onDestroy() {
		super.onDestroy()
	}

	companion object {

		/**
		 * 音乐收藏
		 */
		const val ENTRY_TYPE_MUSIC_COLLECT = 1

		/**
		 * 动态列表
		 */
		const val ENTRY_TYPE_DONGTAI_LIST = 2

		/**
		 * @param entryType 进入类型
		 * @param title 标题
		 */
		fun newInstance(mContext: Context, entryType:Int, title:String) {
			// The extra keys here must match the getIntExtra and getStringExtra keys in onCreate.
			mContext.startActivity(Intent(mContext, ViewPagerActivity::class.java)
				.putExtra("entryType",entryType)
				.putExtra("title", title)
			)
		}
	}

}
