/*
 * Shows two article lists as swipeable pages under a tab strip. onCreate inflates the shared tab
 * layout, sets the screen title and gives the ViewPager2 its adapter. It then lets
 * TabLayoutMediator create one tab per adapter item and label it by position: page 0 holds
 * NewArticleFragment and page 1 HotArticleFragment.
 */
package com.pelravo.app.ui.article

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.common.base.SimpleActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelravo.app.R

class ArticleActivity : SimpleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_fragment)
        val tvTitle: TextView = findViewById(R.id.base_tv_title)
        tvTitle.text = "文章阅读"
        val viewPager: ViewPager2 = findViewById(R.id.view_pager)
        viewPager.adapter = MyFragmentPagerAdapter(this)

        // 使用TabLayoutMediator将TabLayout与ViewPager2关联起来
        val tabLayout: TabLayout = findViewById(R.id.tab_layout)
        // The adapter must already be set when attach runs, because the mediator builds its tabs
        // from the adapter's item count.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = when (position) {
                0 -> "最新好文"
                1 -> "推荐"
                else -> ""
            }
        }.attach()
    }

    inner class MyFragmentPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            // Must stay in step with the two tab labels and the two cases in createFragment.
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> NewArticleFragment()
                1 -> HotArticleFragment()
                else -> NewArticleFragment()
            }
        }
    }
}
