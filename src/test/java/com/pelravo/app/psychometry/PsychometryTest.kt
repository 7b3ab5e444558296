/*
 * Tests the psychometry screens: pending and done tabs, exam detail, answering pages, result and
 * report screens, and a master's comment, all against the test backend. Screens holds helpers that
 * MessageTest also uses. open launches and idles, tab shows a ViewPager2 page and finds its
 * fragment, tap opens a list row, and choose answers questions page by page. footerShownAgain
 * enlarges a list's backing records, calls the refresh listener directly, and checks that the last
 * row shows again. The class runs with a 1600dp-tall screen, so lists lay out more rows for
 * helpers that search only attached children.
 */
package com.pelravo.app.psychometry

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.pelravo.app.R
import com.pelravo.app.TestApp
import com.pelravo.app.article.records
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.psychometry.PsychometryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What the exam screens' tests share: tabs, list rows, answering pages, checked options. */
object Screens {
    fun open(type: Class<*>): Activity =
        TestApp.launch(Intent(RuntimeEnvironment.getApplication(), type)).also { TestApp.idle() }

    /**
     * Reads each tab's title in order.
     */
    fun tabs(a: Activity) = a.findViewById<TabLayout>(R.id.tab_layout).let { t -> (0 until t.tabCount).map { "${t.getTabAt(it)!!.text}" } }

    /** Shows tab [i] of a tab screen and returns its page. */
    fun tab(a: Activity, i: Int): View {
        // Jumps straight to the page without a smooth scroll.
        a.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(i, false)
        TestApp.idle()
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which is the
        // position unless the adapter overrides getItemId.
        return (a as FragmentActivity).supportFragmentManager.findFragmentByTag("f$i")!!.requireView()
    }

    /** Taps the list row showing [name]; returns the screen it opened (null: none). */
    fun tap(a: Activity, page: View, name: String): Activity? {
        val rv = page.findViewById<RecyclerView>(R.id.rv_recycler_view)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { name in TestApp.texts(it) }.performClick()
        TestApp.idle(600)
        // peekNextStartedActivity leaves the start queued, so TestApp.next can still take it. A
        // row that only opens a dialog returns null.
        return org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity()?.let { TestApp.next(a).also { TestApp.idle() } }
    }

    /** On an answer screen, picks option [choices][i] of question i, one page after another. */
    fun choose(begin: Activity, vararg choices: Int, from: Int = 0) {
        val pager = begin.findViewById<ViewPager2>(R.id.view_pager)
        choices.forEachIndexed { k, c ->
            pager.setCurrentItem(from + k, false)
            TestApp.idle(300)
            // ViewPager2 keeps its pages in an internal RecyclerView, its child 0; the question
            // page is the holder at its adapter position.
            val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(from + k)!!.itemView
            // c is the option's zero-based adapter position on that page.
            page.findViewById<RecyclerView>(R.id.rv_option_list).findViewHolderForAdapterPosition(c)!!.itemView.performClick()
        }
        TestApp.idle(400)
    }

    /**
     * Clicks the view and idles so that work posted by the click runs.
     */
    fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); TestApp.idle() }

    /** What a finished pull gesture calls: its spinner's view animation, which calls it on a device, doesn't run here. */
    fun pull(srl: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /**
     * A paged list [page] that showed its one page, so hid its footer: with [kind]'s records copied
     * to more than a page and the list pulled again, whether its footer row shows again.
     */
    fun footerShownAgain(page: View, kind: String): Boolean {
        val rv = page.findViewById<RecyclerView>(R.id.rv_recycler_view)
        // The list must start with one page, between 2 and 11 adapter items.
        assertTrue(rv.adapter!!.itemCount in 2..11)
        // Copies a snapshot rather than the list itself, so growth is linear: n records become
        // 12n, for example 3 become 36.
        records(kind).let { l -> val all = l.toList(); repeat(11) { l.addAll(all) } }
        pull(page.findViewById(R.id.srl_refresh))
        TestApp.idle()
        // The last adapter position is the footer row.
        val last = rv.adapter!!.itemCount - 1
        rv.scrollToPosition(last)
        TestApp.idle(300)
        // After scrolling, the footer's holder must be laid out; !! fails if it is not.
        return rv.findViewHolderForAdapterPosition(last)!!.itemView.visibility == View.VISIBLE
    }

    /** [footerShownAgain] for both tabs of [type]: the pending one, then the done one once [answer] has finished a test. */
    fun footersShownAgain(type: Class<*>, answer: () -> Unit): List<Boolean> {
        // Keeps the seeded targets so the pending check's copies can be undone.
        val seed = records("targets").toList()
        val pending = footerShownAgain(tab(open(type), 0), "targets")
        // Restores the original targets before answer runs on them.
        records("targets").run { clear(); addAll(seed) }
        answer()
        // The done tab is checked on a freshly opened screen, and its records are enlarged again.
        return listOf(pending, footerShownAgain(tab(open(type), 1), "targets"))
    }

    /** The checked option code of each row of a result list. */
    fun checked(a: Activity): List<String> = a.findViewById<RecyclerView>(R.id.rv_result_list).let { rv ->
        (0 until rv.childCount).flatMap { i ->
            val l = rv.getChildAt(i).findViewById<LinearLayout>(R.id.ll_choice_list)
            (0 until l.childCount).map { l.getChildAt(it).findViewById<RadioButton>(R.id.rb_option_code) }
                .filter { it.isChecked }.map { "${it.text}" }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class PsychometryTest {
    /**
     * The title of the seeded exam that these tests open.
     */
    private val e1 = "心理健康自评量表（简版）"

    @Before
    fun setUp() {
        TestApp.useBackend()
        TestApp.login("user")
    }

    /** Opens the done test's sheet and takes its [choice] (tv_result or tv_report). */
    private fun fromDone(choice: Int): Activity {
        val tabs = Screens.open(PsychometryActivity::class.java)
        // On the done tab the row opens a choice dialog instead of a screen.
        assertEquals(null, Screens.tap(tabs, Screens.tab(tabs, 1), e1))
        ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
        // Opens the screen picked in the dialog, then idles so it can load.
        return TestApp.next(tabs).also { TestApp.idle() }
    }

    @Test
    fun answeringEveryQuestionMovesTheTestToDoneWithFactorScores() {
        val tabs = Screens.open(PsychometryActivity::class.java)
        assertEquals(listOf("待测评", "已测评"), Screens.tabs(tabs))
        val pending = Screens.tab(tabs, 0)
        val detail = Screens.tap(tabs, pending, e1)!!
        // The detail screen shows the exam title, its category and the teacher.
        assertTrue(TestApp.texts(detail.window.decorView).containsAll(listOf(e1, "心理健康", "王老师")))
        Screens.click(detail, R.id.btn_begin)
        val begin = TestApp.next(detail).also { TestApp.idle() }
        // The right-hand title shows a timer of the form 05:00.
        assertTrue(Regex("\\d\\d:\\d\\d").matches(TestApp.texts(begin.findViewById(R.id.base_tv_right))[0]))
        Screens.choose(begin, 3, 2, 0)   // 4 + 3 anxiety, 1 depression so far; each answer moves on
        // Each answer moves the pager on, so three answers leave it on the fourth question, index
        // 3.
        assertEquals(3, begin.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        // The pager is moved back so submit has to find the gap itself.
        begin.findViewById<ViewPager2>(R.id.view_pager).currentItem = 0
        Screens.click(begin, R.id.btn_submit)
        assertEquals("请回答第4题", ShadowToast.getTextOfLatestToast())
        // Submitting with a question unanswered names it and jumps back to its page.
        assertEquals(3, begin.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        Screens.choose(begin, 1, from = 3)
        Screens.click(begin, R.id.btn_submit)
        // Once every question is answered, submit succeeds and closes the screen.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(begin.isFinishing)
        // The pending tab then shows only its empty message.
        assertEquals(listOf("暂无待测评试卷"), TestApp.texts(pending))

        assertEquals(null, Screens.tap(tabs, Screens.tab(tabs, 1), e1))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_report).performClick()
        val report = TestApp.next(tabs).also { TestApp.idle() }
        // With the fourth answer, option index 1, depression goes from 1 to 3, while anxiety stays
        // at 4 + 3 = 7.
        assertEquals(listOf("焦虑", "F1", "7", "抑郁", "F2", "3"), TestApp.texts(report.findViewById(R.id.tl_factor)))
        assertEquals(listOf("焦虑", "焦虑情绪明显。", "抑郁", "情绪状态良好。"), TestApp.texts(report.findViewById(R.id.tl_explan)))
        // A plain user's report offers no comment button.
        assertEquals(View.GONE, report.findViewById<View>(R.id.btn_add_comment).visibility)
    }

    @Test
    fun resultShowsTheAnswererAndTheChosenOptions() {
        // Submits through the API: each entry is question number, "@", then option letter, ending
        // with ";", for target tg1.
        AppApi.service.submitExamAnswer("1@B;2@A;3@D;4@C;", "tg1", 0).blockingFirst()
        val result = fromDone(R.id.tv_result)
        assertEquals(listOf("李小明"), TestApp.texts(result.findViewById(R.id.tv_answer_name)))
        // The checked codes follow the submitted letters in question order.
        assertEquals(listOf("B.", "A.", "D.", "C."), Screens.checked(result))
    }

    @Test
    fun masterAddsACommentThatShowsInTheReport() {
        TestApp.login("admin")
        AppApi.service.submitExamAnswer("1@A;2@A;3@A;4@A;", "tg5", 0).blockingFirst()
        val shown = fromDone(R.id.tv_report)
        // Rebuilds the report screen under an ActivityController so that it can be recreated.
        val controller = Robolectric.buildActivity(shown.javaClass, shown.intent).setup().also { TestApp.idle() }
        Screens.click(controller.get(), R.id.btn_add_comment)
        val report = controller.recreate().get().also { TestApp.idle() } // e.g. turned while the dialog is open
        // The comment dialog must come back under its "addComment" tag on the recreated activity.
        val dialog = (report as FragmentActivity).supportFragmentManager.findFragmentByTag("addComment") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.tv_ok).performClick()
        TestApp.idle(600)
        // An empty comment is refused with a toast.
        assertEquals("请输入评语内容", ShadowToast.getTextOfLatestToast())
        dialog.requireView().findViewById<EditText>(R.id.tv_comment_content).setText(" 状态良好，继续保持 ")
        dialog.requireView().findViewById<View>(R.id.tv_ok).performClick()
        TestApp.idle()
        // The spaces around the comment are trimmed; drop(2) skips the table's first two texts.
        assertEquals(listOf("王老师", "状态良好，继续保持"), TestApp.texts(report.findViewById(R.id.tl_remarks)).drop(2))
    }
}
