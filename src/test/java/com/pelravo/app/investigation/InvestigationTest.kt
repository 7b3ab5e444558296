/*
 * Walks an investigation from the unfinished tab, through answering it, to its result on the
 * finished tab, using the Screens helpers for tabs, taps and choices. The h1600dp qualifier makes
 * the screen tall enough for more rows and questions to be laid out at once.
 */
package com.pelravo.app.investigation

import com.pelravo.app.R
import com.pelravo.app.TestApp
import com.pelravo.app.net.AppApi
import com.pelravo.app.psychometry.Screens
import com.pelravo.app.ui.investigation.InvestigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class InvestigationTest {
    private val e2 = "校园生活满意度问卷"

    @Before
    fun setUp() {
        TestApp.useBackend()
        TestApp.login("user")
    }

    @Test
    fun answeredInvestigationShowsItsChosenOptionsInItsResult() {
        val tabs = Screens.open(InvestigationActivity::class.java)
        assertEquals(listOf("未完成", "已完成"), Screens.tabs(tabs))
        val detail = Screens.tap(tabs, Screens.tab(tabs, 0), e2)!!
        assertTrue(TestApp.texts(detail.window.decorView)
            .containsAll(listOf(e2, "王老师", "2024-09-05 08:10:00", "了解同学们对校园生活的看法。")))
        Screens.click(detail, R.id.btn_begin)
        val begin = TestApp.next(detail).also { TestApp.idle() }
        // Backing out before submitting asks for confirmation; dismissing that dialog keeps the
        // answer screen.
        begin.onBackPressed()
        assertTrue("您尚未提交问卷结果，确定终止问卷调查么？" in TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView))
        ShadowDialog.getLatestDialog().dismiss()
        // The choices 2, 0 and 3 come back in the result as C., A. and D., one per question.
        Screens.choose(begin, 2, 0, 3)
        Screens.click(begin, R.id.btn_submit)
        assertTrue(begin.isFinishing)

        // Once submitted, the same investigation is listed on the finished tab.
        val result = Screens.tap(tabs, Screens.tab(tabs, 1), e2)!!
        assertEquals(listOf("李小明"), TestApp.texts(result.findViewById(R.id.tv_answer_name)))
        assertTrue(TestApp.texts(result.findViewById(R.id.tv_span_time)).isNotEmpty())
        assertEquals(listOf("C.", "A.", "D."), Screens.checked(result))
    }

    /**
     * The lambda handed to the helper submits an answer through the API; both the unfinished and
     * the finished list must show their footer again.
     */
    @Test
    fun bothListsShowTheirFooterAgainWhenMorePagesCome() = assertEquals(listOf(true, true),
        Screens.footersShownAgain(InvestigationActivity::class.java) { AppApi.service.submitExamAnswer("1@A;2@A;3@A", "tg2", 0).blockingFirst() })
}
