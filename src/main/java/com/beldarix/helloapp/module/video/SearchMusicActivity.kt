/*
 * Hosts one MusicRemenFragment in a view pager and, in search mode, hands typed keywords to it.
 * newInstance puts the category id, category name and search flag into the intent. onCreate reads
 * them before calling initView, which moves the header and search bars below the status bar and
 * builds the pager. When not searching, the header titled with the category name replaces the
 * search bar. In search mode, onResume opens the soft keyboard only on the first resume.
 */
package com.beldarix.helloapp.module.video

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_search_music.*

class SearchMusicActivity : AppBaseActivity() {


    // Category id from the intent, 0 when absent, passed to the fragment when the pager is built.
    private var categoryId = 0

    // When false, initView hides the search bar and shows the header with categoryName as its
    // title.
    private var isSearch = false

    // Makes sure onResume requests the keyboard only on the first resume of this instance.
    private var isFirst = true

    companion object {
        /**
         * isSearch defaults to false, so callers that leave it out get the header layout instead
         * of the search bar.
         */
        fun newInstance(mContext: Context, categoryId: Int, categoryName: String, isSearch: Boolean = false) {
            mContext.startActivity(Intent(mContext, SearchMusicActivity::class.java)
                    .putExtra("categoryId", categoryId)
                    .putExtra("isSearch", isSearch)
                    .putExtra("categoryName", categoryName))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_music
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These fields must be set before initView runs, because it reads isSearch, categoryName
        // and categoryId.
        categoryId = intent.getIntExtra("categoryId", 0)
        categoryName = intent.getStringExtra("categoryName")
        isSearch = intent.getBooleanExtra("isSearch", false)
        initView()
    }

    override fun initView() {
        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // The status bar is made transparent and fitsSystemWindows is off, so both bars get a top
        // margin equal to the status bar height. Below KITKAT the margin is 0.
        val statusHeight = if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext!!)
        } else {
            0
        }
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusHeight, 0, 0)
        viewSetLayoutParamsMarginLinear(search_layout, 0, statusHeight, 0, 0)

        if (!isSearch) {
            search_layout.visibility = View.GONE
            header_layout.visibility = View.VISIBLE
            biaoti_text.text = categoryName
        }

        initData()

        initViewpager()
    }

    private fun initViewpager() {
        // The fragment is kept in a typed field so the search handlers can set keyWord and call
        // requestSearchData on it.
        mFragment = MusicRemenFragment.newInstance(categoryId, isSearch, false, "")
        mList.add(mFragment)
        // The limit equals the list size, which is 1 here, so every page stays alive.
        viewpager!!.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager!!.adapter = mAdapter


        // Applies the AppUtil emoji filter and caps input at 20 characters.
        search_person_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(20))

        // Returning false leaves the editor's own action handling in place. The keyboard hides on
        // any search action, even with an empty field.
        search_person_edit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(this@SearchMusicActivity)
                val keyword = search_person_edit.text.toString()
                // Only a zero-length keyword is skipped. A keyword made only of spaces still
                // starts a search.
                if (!TextUtils.isEmpty(keyword)) {
                    mFragment.keyWord = keyword
                    mFragment.requestSearchData()
                }
            }
            false
        }
        // The search icon does the same work as the keyboard's search action.
        search_img.setOnClickListener {
            AppUtil.hideInput(this@SearchMusicActivity)
            val keyword = search_person_edit.text.toString()
            if (!TextUtils.isEmpty(keyword)) {
                mFragment.keyWord = keyword
                mFragment.requestSearchData()
            }
        }
    }

    // Assigned in initViewpager, which runs from onCreate through initView before any listener can
    // fire.
    private lateinit var mFragment: MusicRemenFragment

    override fun onResume() {
        super.onResume()
        if (isSearch) {
            if (isFirst) {
                isFirst = false
                // Show the keyboard once the search field has been laid out
                search_person_edit.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself on its first call, so the keyboard is
                        // requested only once per registration.
                        search_person_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // showSoft runs 100 ms after that first layout pass, not during it.
                        search_person_edit.postDelayed(object : Runnable {
                            override fun run() {
                                showSoft(search_person_edit)
                            }
                        }, 100)
                    }
                })
            }
        }
    }

    private lateinit var mAdapter: FragmentAdapter
    // Backs the pager adapter and holds one fragment after initViewpager.
    private val mList = ArrayList<BaseFragment>()


    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {

    }

    // Stays "" until onCreate reads the extra, and is then used as the header title.
    private var categoryName: String = ""
}
