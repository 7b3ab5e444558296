/*
 * Screen with two swipeable tabs: pending exams in UnDoneFragment at position 0 and completed ones
 * in DoneFragment at position 1. A ViewPager2 with a FragmentStateAdapter supplies the pages, and
 * TabLayoutMediator names each tab by the same position.
 */
package com.pelravo.app.ui.psychometry

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.common.base.SimpleActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.pelravo.app.R

class PsychometryActivity:SimpleActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_fragment)
        findViewById<TextView>(R.id.base_tv_title).text="心理测评"
        findViewById<ViewPager2>(R.id.view_pager).adapter=MyFragmentPagerAdapter(this)
        // attach() links the tab layout to the pager so tabs and swipes stay in step; the empty
        // label is never used because there are only two pages.
        TabLayoutMediator(findViewById(R.id.tab_layout), findViewById(R.id.view_pager)) { tab, position ->
            tab.text=when(position){
                0 ->{
                    "待测评"
                }
                1 ->{
                    "已测评"
                }
                else -> ""
            }
        }.attach()
    }
    /**
     * FragmentStateAdapter can destroy and recreate pages, so createFragment returns a new
     * instance every time it is called.
     */
    inner class MyFragmentPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

        override fun createFragment(position: Int): Fragment {
            return  when(position){
                0 ->{
                    UnDoneFragment()
                }
                else ->{
                    DoneFragment()
                }
            }
        }
        /**
         * Must match the positions handled in createFragment and in the tab titles above.
         */
        override fun getItemCount(): Int {
            return 2
        }
    }
}
