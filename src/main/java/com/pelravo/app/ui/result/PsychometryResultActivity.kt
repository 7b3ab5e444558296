/*
 * Shows psychometry results as two swipeable tabs, one for results and one for crisis warnings, in
 * a shared tab-fragment layout. The ViewPager2 gets its pages from the inner adapter, and
 * TabLayoutMediator labels the tabs by position. Both must agree on the order: 0 is results and 1
 * is warnings. Activity results that reach this activity are passed on to the fragment currently
 * on screen.
 */
package com.pelravo.app.ui.result

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.common.base.SimpleActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.pelravo.app.R

class PsychometryResultActivity: SimpleActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PsychometryResultActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_fragment)
        findViewById<TextView>(R.id.base_tv_title).text = "心理测评结果"
        findViewById<ViewPager2>(R.id.view_pager).adapter = MyFragmentPagerAdapter(this)
        TabLayoutMediator(findViewById(R.id.tab_layout), findViewById<ViewPager2>(R.id.view_pager)) { tab, position ->
            tab.text = when(position) {
                0 -> "测评结果"
                1 -> "危机预警"
                else -> ""
            }
        }.attach()
    }

    // The filter popups pick the office from this activity: hand the result to the tab showing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which by default
        // equals the position, so page 1 is found as "f1". If no fragment with that tag is
        // attached, the result goes nowhere.
        supportFragmentManager.findFragmentByTag("f" + findViewById<ViewPager2>(R.id.view_pager).currentItem)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    inner class MyFragmentPagerAdapter(fragmentActivity: FragmentActivity): FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            // Fixed at two pages to match the two tab titles set in onCreate.
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return when(position) {
                1 -> PsychometryWarnFragment()
                0 -> PsychometryResultFragment()
                else -> PsychometryResultFragment()
            }
        }
    }

}
