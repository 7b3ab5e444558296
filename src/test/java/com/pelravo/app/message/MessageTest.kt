/*
 * Covers MainActivity's message tab, the message detail and add screens, and the counsellor
 * chooser, all against the test backend. messageTab logs in, launches MainActivity and switches
 * the bottom bar to the message tab; list finds the tab's RecyclerView, and detail opens a row's
 * screen. chooseCounselor, like the add flow, launches an intent the caller recorded for a result
 * and returns the result by hand, so it must come right after the tap that started the chooser.
 * This package has its own toast, which idles the main looper first so that toasts posted from
 * callbacks are shown before the read.
 */
package com.pelravo.app.message

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelravo.app.R
import com.pelravo.app.TestApp
import com.pelravo.app.net.AppApi
import com.pelravo.app.psychometry.Screens
import com.pelravo.app.ui.main.MainActivity
import com.pelravo.app.ui.message.ChooseCounselorActivity
import com.pelravo.app.ui.message.MessageFragment
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The latest toast, once the posted ones are shown. */
fun toast(): String? = shadowOf(Looper.getMainLooper()).idle().let { ShadowToast.getTextOfLatestToast() }

/**
 * Searches only laid-out rows and throws if no row shows the text.
 */
fun rowWith(rv: RecyclerView, text: String) = (0 until rv.childCount).map { rv.getChildAt(it) }.first { text in TestApp.texts(it) }

/** Picks the counsellor [name] on the choose screen [from] started, and hands the result back to [from]. */
fun chooseCounselor(from: Activity, name: String) {
    // Removes the chooser request from the caller's queue, so each started chooser can be answered
    // once.
    val asked = shadowOf(from).nextStartedActivityForResult.intent
    val choose = TestApp.launch(asked).also { TestApp.idle() }
    val rv = choose.findViewById<RecyclerView>(R.id.rv_recycler_view)
    // The chooser lists two counsellors in this order, each followed by the same unit name.
    assertEquals(listOf("张咨询师", "心理健康中心", "陈咨询师", "心理健康中心"), TestApp.texts(rv))
    // The row click and btn_ok need no idle between them; after OK the chooser is finishing.
    rowWith(rv, name).performClick()
    choose.findViewById<View>(R.id.btn_ok).performClick()
    assertTrue(choose.isFinishing)
    // RESULT_OK is passed explicitly together with the chooser's result intent.
    shadowOf(from).receiveResult(asked, Activity.RESULT_OK, shadowOf(choose).resultIntent)
}

@RunWith(RobolectricTestRunner::class)
class MessageTest {
    @Before
    fun setUp() = TestApp.useBackend()

    private fun messageTab(name: String): MainActivity {
        TestApp.login(name)
        val main = TestApp.launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        // Setting selectedItemId runs the bar's selection listener, which shows the message
        // fragment.
        main.findViewById<BottomNavigationView>(R.id.bnv_tab_bar).selectedItemId = R.id.navigation_message
        TestApp.idle()
        return main
    }

    /**
     * requireView throws if the fragment has no view yet, so messageTab must have idled first.
     */
    private fun list(main: MainActivity) = main.supportFragmentManager.fragments.first { it is MessageFragment }
        .requireView().findViewById<RecyclerView>(R.id.rv_recycler_view)

    private fun detail(main: MainActivity, text: String): Activity {
        rowWith(list(main), text).performClick()
        // Opens the detail screen the row click recorded, then idles so it can load.
        return TestApp.next(main).also { TestApp.idle() }
    }

    @Test
    fun messageTabListsMessagesAndDetailShowsTheReply() {
        val main = messageTab("user")
        val seed = "老师您好，最近总是睡不好，怎么办？"
        // The user's single seeded message shows its time, a replied status and its text.
        assertEquals(listOf("2024-09-06 19:00:00", "已回复", seed), TestApp.texts(list(main)))
        assertTrue(TestApp.texts(detail(main, seed).window.decorView)
            .containsAll(listOf("张咨询师", seed, "可以先试试睡前放松练习，欢迎来咨询室聊聊。")))
        // Shares PsychometryTest's paging check, with the message records as the data.
        assertTrue(Screens.footerShownAgain(main.supportFragmentManager.fragments.first { it is MessageFragment }.requireView(), "messages"))
        // The chooser is launched directly to run the same paging check on the user records.
        val counselors = TestApp.launch(Intent(main, ChooseCounselorActivity::class.java)).also { TestApp.idle() }
        assertTrue(Screens.footerShownAgain(counselors.window.decorView, "users"))
    }

    @Test
    fun addedMessageShowsInListAndDetail() {
        val main = messageTab("user")
        main.findViewById<View>(R.id.fab_add_msg).performClick()
        // The add screen is started for a result, so it is launched by hand from the recorded
        // intent.
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        val add = TestApp.launch(asked)
        val publish = add.findViewById<View>(R.id.base_tv_right)
        publish.performClick()
        // Publishing is refused until a counsellor is chosen.
        assertEquals("请选择心理咨询师", toast())

        add.findViewById<View>(R.id.ll_master).performClick()
        chooseCounselor(add, "陈咨询师")
        assertEquals("陈咨询师", add.findViewById<TextView>(R.id.tv_master_name).text.toString())
        TestApp.idle(600)
        publish.performClick()
        // With a counsellor chosen but no content, the next check fails.
        assertEquals("请填写留言内容", toast())

        add.findViewById<EditText>(R.id.tv_content).setText("想预约下周的咨询")
        TestApp.idle(600)
        publish.performClick()
        TestApp.idle()
        // A successful save shows a dialog, and its OK button finishes the add screen.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("保存留言成功，请耐心等待心理咨询师的回复", dialog.findViewById<TextView>(R.id.content_tv).text)
        dialog.findViewById<View>(R.id.ok_tv).performClick()
        assertTrue(add.isFinishing)
        // Passing the add screen's result code back to main with no data makes the list show the
        // new message.
        shadowOf(main).receiveResult(asked, shadowOf(add).resultCode, null)
        TestApp.idle()

        assertTrue(TestApp.texts(list(main)).containsAll(listOf("未回复", "想预约下周的咨询", "老师您好，最近总是睡不好，怎么办？")))
        val detail = detail(main, "想预约下周的咨询")
        assertTrue(TestApp.texts(detail.window.decorView).containsAll(listOf("陈咨询师", "想预约下周的咨询")))
        // A message without a reply hides the reply section.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.ll_reply).visibility)
    }

    @Test
    fun emptyListOffersAddAndReloadsWhenShownAgain() {
        val main = messageTab("admin")
        // The admin account has no messages, so the floating add button is hidden and the empty
        // view offers btn_add_msg instead.
        assertEquals(View.GONE, main.findViewById<View>(R.id.fab_add_msg).visibility)
        main.findViewById<View>(R.id.btn_add_msg).performClick()
        // shortClassName is relative to the app package.
        assertEquals(".ui.message.MessageAddActivity", shadowOf(main).nextStartedActivityForResult.intent.component?.shortClassName)

        // The message is saved through the API, outside the screen, so only a reload can show it.
        AppApi.service.saveMessage("u3", "最近压力有点大").blockingFirst()
        // Leaving the tab and coming back makes the fragment load the list again.
        for (tab in listOf(R.id.navigation_home, R.id.navigation_message)) {
            main.findViewById<BottomNavigationView>(R.id.bnv_tab_bar).selectedItemId = tab
        }
        TestApp.idle()
        assertTrue(TestApp.texts(list(main)).contains("最近压力有点大"))
    }
}
