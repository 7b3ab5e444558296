/*
 * Hosts a two-page pager of questionnaire lists: position 0 holds UnDoneFragment and position 1
 * holds DoneFragment. TabLayoutMediator keeps the tab strip and the pages in step, and labels each
 * tab by its position.
 */
package com.pelravo.app.ui.investigation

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

class InvestigationActivity : SimpleActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_fragment)


        findViewById<TextView>(R.id.base_tv_title).text = "问卷调查"
        findViewById<ViewPager2>(R.id.view_pager).adapter= MyFragmentPagerAdapter(this)
        // The adapter must be set before attach(), because the mediator builds one tab per adapter
        // item. The lambda supplies each tab's title.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), findViewById<ViewPager2>(R.id.view_pager)) { tab, position ->
            tab.text = when (position){
                0 -> "未完成"
                1 -> "已完成"
                else -> ""
            }
        }.attach()

    }


    /**
     * FragmentStateAdapter calls createFragment whenever a page needs a fragment. getItemCount
     * fixes the page count at 2, so only positions 0 and 1 are requested.
     */
    inner class MyFragmentPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity){
        override fun createFragment(position: Int): Fragment {
            return when(position) {
                0-> UnDoneFragment()
                1-> DoneFragment()
                else-> DoneFragment()
            }
        }

        override fun getItemCount(): Int {
            return 2
        }
    }
}
