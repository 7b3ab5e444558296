/*
 * Checks the article screen's two tabs and the article detail screen against TestApp's backend.
 * records() reads the backend object's private field "d" by reflection and returns its list named
 * kind, so tests can add or clear records that no API call makes; the screens see the change on
 * their next request. tab() pages the ViewPager2 and finds the page by the "f" + position tag that
 * FragmentStateAdapter gives its fragments.
 */
package com.pelravo.app.article

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendStub
import com.pelravo.app.R
import com.pelravo.app.TestApp
import com.pelravo.app.psychometry.Screens
import com.pelravo.app.ui.article.ArticleActivity
import com.pelravo.app.ui.article.ArticleDetail
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The stand-in's in-memory records of [kind], for the states that none of its calls makes. */
@Suppress("UNCHECKED_CAST")
fun records(kind: String) = BackendStub::class.java.getDeclaredField("d").apply { isAccessible = true }.get(TestApp.backend)
    .let { d -> d.javaClass.getDeclaredField(kind).apply { isAccessible = true }.get(d) as MutableList<Any> }

@RunWith(RobolectricTestRunner::class)
class ArticleTest {
    @Before
    fun setUp() {
        TestApp.useBackend()
        TestApp.login("user")
    }

    private fun tab(activity: FragmentActivity, i: Int): View {
        activity.findViewById<ViewPager2>(R.id.view_pager).currentItem = i
        TestApp.idle(800)
        // The !! fails the test if the page's fragment has not been made within the wait.
        return activity.supportFragmentManager.findFragmentByTag("f$i")!!.requireView()
    }

    @Test
    fun newArticlesPageOnPullRefreshAndOpenDetail() {
        // Indexes 0 to 5 are all originals when read, so each of the first six is copied once.
        records("articles").let { list -> repeat(6) { list.add(list[it]) } } // 12 articles, two pages
        val activity = TestApp.launch(Intent(RuntimeEnvironment.getApplication(), ArticleActivity::class.java)) as FragmentActivity
        val page = tab(activity, 0)
        val rv = page.findViewById<RecyclerView>(R.id.rv_recycler_view)
        // A page of ten articles plus one footer row.
        assertEquals(10 + 1, rv.adapter!!.itemCount)
        rv.fling(0, 20000)
        TestApp.idle()
        assertEquals(12 + 1, rv.adapter!!.itemCount)
        // Pulling to refresh loads page one again and drops the second page.
        Screens.pull(page.findViewById(R.id.srl_refresh))
        TestApp.idle()
        assertEquals(10 + 1, rv.adapter!!.itemCount)

        rv.scrollToPosition(0)
        TestApp.idle(300)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = TestApp.launch(shadowOf(activity).nextStartedActivity)
        assertTrue(detail is ArticleDetail)
        assertTrue(TestApp.texts(detail.window.decorView).containsAll(listOf("开学季，如何调整作息", "作者：心理健康中心")))
        // Line breaks are removed so that only the text is compared.
        assertEquals("新学期开始，先从固定的起床和入睡时间做起。每天留出半小时运动。",
            detail.findViewById<TextView>(R.id.tv_content).text.toString().replace("\n", ""))
    }

    @Test
    fun hotArticlesAndTheEmptyText() {
        val activity = TestApp.launch(Intent(RuntimeEnvironment.getApplication(), ArticleActivity::class.java)) as FragmentActivity
        val hot = TestApp.texts(tab(activity, 1))
        assertTrue(hot.containsAll(listOf("五分钟放松练习", "睡不着怎么办", "同伴关系中的边界感")))
        assertFalse(hot.contains("认识考试焦虑"))

        // The cleared records reach a newly launched screen, whose first tab then shows the empty
        // text.
        records("articles").clear()
        val empty = TestApp.launch(Intent(RuntimeEnvironment.getApplication(), ArticleActivity::class.java)) as FragmentActivity
        assertTrue(TestApp.texts(tab(empty, 0)).contains("暂无文章"))
    }
}
