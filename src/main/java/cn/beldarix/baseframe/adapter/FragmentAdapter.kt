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
        return mTitles?.getOrNull(position)
    }
}
