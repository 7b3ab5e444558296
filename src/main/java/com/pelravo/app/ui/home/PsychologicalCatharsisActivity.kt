/*
 * Screen with two tabs whose pages are fragments supplied by the inner FragmentStateAdapter.
 * TabLayoutMediator takes the tab titles from the page position. The floating button, made visible
 * here, opens PsychologyAddActivity for a result with request code 100.
 */
package com.pelravo.app.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.common.base.SimpleActivity
import com.android.common.ktextensions.debounceClick
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelravo.app.R

class PsychologicalCatharsisActivity : SimpleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_fragment)

        findViewById<TextView>(R.id.base_tv_title).text = "心理宣泄墙"
        findViewById<FloatingActionButton>(R.id.fab_add_msg).visibility = View.VISIBLE

        val pager2 = findViewById<ViewPager2>(R.id.view_pager)
        pager2.adapter = MyFragmentPagerAdapter(this)
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // The mediator labels each tab from its position. Pages 0 and 1 get fixed titles, and any
        // other position would get an empty title. attach() must run after the pager's adapter is
        // set, which happens above.
        TabLayoutMediator(tabLayout, findViewById<ViewPager2>(R.id.view_pager)) { tab, position ->
            tab.text = when (position) {
                0 -> {
                    "全部"
                }

                1 -> {
                    "热门"
                }

                else -> ""
            }
        }.attach()

        findViewById<FloatingActionButton>(R.id.fab_add_msg).debounceClick {
            val intent = Intent(this, PsychologyAddActivity::class.java)
            // The result is requested under code 100.
            startActivityForResult(intent, 100)
        }
    }

    inner class MyFragmentPagerAdapter(activity: FragmentActivity) :
        FragmentStateAdapter(activity) {

        /**
         * ViewPager2 calls this to build each page. Position 0 gives UnDoneFragment, and 1 or any
         * other position gives DoneFragment.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> UnDoneFragment()
                1 -> DoneFragment()
                else -> DoneFragment()
            }
        }

        /**
         * Exactly two pages, matching the two titled tabs.
         */
        override fun getItemCount() = 2

    }
}
