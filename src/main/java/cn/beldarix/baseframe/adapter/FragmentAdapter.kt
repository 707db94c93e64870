/*
 * ViewPager adapter that serves fixed Fragment instances by index and optional page titles. Titles
 * can be replaced in place with setPageTitle.
 */
package cn.beldarix.baseframe.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * ViewPager 的页面适配器，titles 为各页标题（与 XTabLayout.setupWithViewPager 配合）
 */
class FragmentAdapter @JvmOverloads constructor(
    fm: FragmentManager,
    private val mFragments: List<Fragment>,
    private val mTitles: List<String>? = null
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A null titles list or a short one gives a null title instead of throwing.
        return mTitles?.getOrNull(position)
    }

    /**
     * 改第 position 页的标题（titles 需是可变列表，如 ArrayList），已绑定的 XTabLayout 随之刷新
     */
    fun setPageTitle(position: Int, title: String) {
        // Returns silently when there are no titles; a position outside the list is ignored.
        // notifyDataSetChanged makes observers of the adapter read the titles again.
        val titles = mTitles as? MutableList<String> ?: return
        if (position in titles.indices) {
            titles[position] = title
            notifyDataSetChanged()
        }
    }
}
