/*
 * Shows survey lists on two swipeable pages, with the unfinished page first and the finished page
 * second. A TabLayout gives each page a label, which TabLayoutMediator picks from the page
 * position. The page order in createFragment and the label order in the mediator must stay in
 * step.
 */
package com.pelravo.app.ui.survey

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

class SurveyActivity : SimpleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_fragment)
        findViewById<TextView>(R.id.base_tv_title).text = "普查"
        findViewById<ViewPager2>(
            R.id.view_pager
        ).adapter = MyFragmentPagerAdapter(this@SurveyActivity)
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_layout), findViewById<ViewPager2>(R.id.view_pager)
        ) { tab, position ->
            run {
                tab.text = when (position) {
                    0 -> "未完成"
                    1 -> "已完成"
                    else -> ""
                }
            }
        }.attach()
    }

    /**
     * The count is fixed at 2, so only positions 0 and 1 reach createFragment and the tab
     * labeller, and the else branches are fallbacks. FragmentStateAdapter creates each fragment
     * when its page is needed.
     */
    inner class MyFragmentPagerAdapter(activity: FragmentActivity) :
        FragmentStateAdapter(activity) {

        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> UnDoneFragment()
                1 -> DoneFragment()
                else -> DoneFragment()
            }
        }

    }

}
