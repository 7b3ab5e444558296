/*
 * Robolectric tests of the survey lists and their answering and result screens, with the user
 * account logged in by setUp. Each test opens SurveyActivity through Screens.open, takes the
 * pending tab (0) or the finished tab (1), and taps a survey title to open its answering or result
 * screen. The answering tests submit, then reopen the same survey from the finished tab. This
 * checks what the backend stored, not only what the screen showed. The last test switches to an
 * account whose lists are empty.
 */
package com.pelravo.app.survey

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelravo.app.R
import com.pelravo.app.TestApp
import com.pelravo.app.psychometry.Screens
import com.pelravo.app.ui.exambegin.ExamBeginActivity
import com.pelravo.app.ui.investigation.InvestigationActivity
import com.pelravo.app.ui.survey.SurveyActivity
import com.pelravo.app.ui.survey.SurveyAnswerBeginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A 1600dp-tall screen lets the RecyclerView lists lay out more rows at once; rows that are not
 * laid out have no views for the text lookups to find.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class SurveyTest {
    /**
     * Titles of the user's two pending surveys: tapping e3 opens ExamBeginActivity with choice
     * questions, and tapping e4 opens SurveyAnswerBeginActivity with typed answers.
     */
    private val e3 = "新生心理普查（选择题）"
    private val e4 = "心理普查（问答题）"

    @Before
    fun setUp() {
        TestApp.useBackend()
        TestApp.login("user")
    }

    @Test
    fun pendingSurveysOpenTheScreenOfTheirAnswerType() {
        val tabs = Screens.open(SurveyActivity::class.java)
        assertEquals(listOf("未完成", "已完成"), Screens.tabs(tabs))
        val pending = Screens.tab(tabs, 0)
        // Only texts starting with either prefix are kept, so other texts in the rows don't count;
        // e4 is expected above e3.
        assertEquals(listOf(e4, e3), TestApp.texts(pending).filter { it.startsWith("心理普查") || it.startsWith("新生") })
        assertTrue(Screens.tap(tabs, pending, e4) is SurveyAnswerBeginActivity)
        assertTrue(Screens.tap(tabs, pending, e3) is ExamBeginActivity)
    }

    @Test
    fun freeTextAnswersComeBackEachUnderItsQuestion() {
        val tabs = Screens.open(SurveyActivity::class.java)
        val begin = Screens.tap(tabs, Screens.tab(tabs, 0), e4)!!
        val pager = begin.findViewById<ViewPager2>(R.id.view_pager)
        // Pages to question i without animation and waits for the page to bind. It then types into
        // the answer field of the holder at position i, found in the RecyclerView that ViewPager2
        // keeps as its first child.
        fun type(i: Int, text: String) {
            pager.setCurrentItem(i, false)
            TestApp.idle(300)
            (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView
                .findViewById<EditText>(R.id.et_answer_content).setText(text)
        }
        type(0, "考试太多")
        Screens.click(begin, R.id.btn_submit)   // never typed in: the screen asks for it and shows it
        assertEquals("请回答第2题", ShadowToast.getTextOfLatestToast())
        // After the refusal, the pager has turned to the unanswered second question, at index 1.
        assertEquals(1, pager.currentItem)
        // Clearing the toasts keeps the next check from passing on the old message.
        ShadowToast.reset()
        // Whitespace alone must count as no answer.
        type(1, "  ")
        // Going back to question 0 shows that the screen moves to index 1 by itself on the next
        // refusal.
        pager.setCurrentItem(0, false)
        TestApp.idle(600)
        Screens.click(begin, R.id.btn_submit)   // blank: the screen asks for it and shows it
        assertEquals("请回答第2题", ShadowToast.getTextOfLatestToast())
        assertEquals(1, pager.currentItem)
        type(1, "多办讲座")
        TestApp.idle(600)
        Screens.click(begin, R.id.btn_submit)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())

        // The submitted survey now appears in the finished tab. Its result lists each question
        // followed by the text typed for it.
        val result = Screens.tap(tabs, Screens.tab(tabs, 1), e4)!!
        assertEquals(listOf("1.最近让您感到压力的事情是什么？", "考试太多", "2.您希望学校提供哪些心理支持？", "多办讲座"),
            TestApp.texts(result.findViewById(R.id.rv_result_list)))
    }

    @Test
    fun choiceSurveyResultChecksTheChosenOptions() {
        val tabs = Screens.open(SurveyActivity::class.java)
        val begin = Screens.tap(tabs, Screens.tab(tabs, 0), e3)!!
        Screens.choose(begin, 1, 0, 0)
        Screens.click(begin, R.id.btn_submit)
        val result = Screens.tap(tabs, Screens.tab(tabs, 1), e3)!!
        // The checked options come back as B, A, A, in line with the indexes 1, 0, 0 passed to
        // Screens.choose.
        assertEquals(listOf("B.", "A.", "A."), Screens.checked(result))
    }

    @Test
    fun listsWithNothingInThemShowTheirEmptyText() {
        // Each list of this account shows only its empty text, a single text per tab.
        TestApp.login("counselor1")
        val surveys = Screens.open(SurveyActivity::class.java)
        assertEquals(listOf("暂无普查试卷"), TestApp.texts(Screens.tab(surveys, 0)))
        assertEquals(listOf("暂无已完成普查"), TestApp.texts(Screens.tab(surveys, 1)))
        val investigations = Screens.open(InvestigationActivity::class.java)
        assertEquals(listOf("暂无待测评试卷"), TestApp.texts(Screens.tab(investigations, 0)))
    }
}
