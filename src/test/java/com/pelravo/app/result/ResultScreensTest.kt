/*
 * Robolectric tests of the result screens. Most of them check that a list shows both accounts'
 * submissions, narrows under the filter popup, and widens again when the office filter is dropped;
 * the last checks that a plain user's home screen hides the result entries. setUp has both
 * accounts submit a psychometry, an investigation and a survey answer to the backend. Each test
 * then logs in and opens its screen, mostly through a home shortcut with open(). filter() and
 * dropOffice() act on the popup that popup() reads out of the owner's lazy delegate, so the
 * owner's filter button is clicked first to show it. Each popup step waits out the popup's click
 * guard and idles after confirming, so the assertions see the reloaded list.
 */
package com.pelravo.app.result

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.pelravo.app.R
import com.pelravo.app.TestApp
import com.pelravo.app.net.AppApi
import com.pelravo.app.psychometry.Screens
import com.pelravo.app.ui.psychometry.ReportActivity
import com.pelravo.app.ui.result.PsychometryResultActivity2
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.android.common.base.BaseActivity

@RunWith(RobolectricTestRunner::class)
class ResultScreensTest {
    /**
     * The tests match these names as substrings of one joined string, so neither name may contain
     * the other.
     */
    private val user = "李小明"   // u1, office o3 under o1
    private val admin = "王老师"  // u2, office o2

    @Before
    fun setUp() {
        TestApp.useBackend()
        // Both users answer the psychometry (only user past the anxiety threshold), investigation and survey.
        for ((name, t, psy) in listOf(Triple("user", 1, "1@D;2@D;3@A;4@A"), Triple("admin", 5, "1@A;2@A;3@A;4@A"))) {
            // t is the first of three target ids per account: the user fills tg1 to tg3 and the
            // admin tg5 to tg7, in the order psychometry, investigation, survey.
            TestApp.login(name)
            // blockingFirst waits for each reply, so all six answers are stored before any test
            // opens a screen.
            AppApi.service.submitExamAnswer(psy, "tg$t", 0).blockingFirst()
            AppApi.service.submitExamAnswer("1@A;2@A;3@A", "tg${t + 1}", 0).blockingFirst()
            AppApi.service.submitSurveyRadioResult("1@A;2@A;3@A", "tg${t + 2}", 0).blockingFirst()
        }
    }

    /** Opens the screen behind a home shortcut, as the logged-in manager. */
    private fun open(shortcut: Int): Activity {
        val main = TestApp.start()
        main.findViewById<View>(shortcut).performClick()
        // Idling after the start lets the opened screen run its first load, so callers can assert
        // on its rows at once.
        return TestApp.next(main).also { TestApp.idle() }
    }

    /**
     * The owner's filterPopup is a Kotlin by lazy property, whose value sits in the hidden field
     * filterPopup$delegate; reading .value builds the popup if nothing has asked for it yet, and
     * the cast to Lazy is unchecked, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    private fun popup(owner: Any) = (owner.javaClass.getDeclaredField("filterPopup\$delegate")
        .apply { isAccessible = true }.get(owner) as Lazy<PopupWindow>).value

    /** Fills the filter popup of [owner] and confirms it; [office] comes back from OfficeChooseActivity. */
    private fun filter(host: Activity, owner: Any, userName: String, office: String? = null) {
        val pop = popup(owner).contentView
        pop.findViewById<TextView>(R.id.ed_user_name).text = userName
        // With an office, the office label is tapped, which starts the chooser for a result; the
        // test answers that start itself with RESULT_OK and an intent whose officeId and
        // officeName both hold the given id.
        if (office != null) {
            pop.findViewById<View>(R.id.tv_exam_office).performClick()
            // Reading nextStartedActivity as well takes the chooser's start off Robolectric's
            // queue of plain starts, so later checks of nextStartedActivity see the row tap and
            // not the chooser.
            val asked = shadowOf(host).nextStartedActivityForResult.also { shadowOf(host).nextStartedActivity }
            shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK,
                Intent().putExtra("officeId", office).putExtra("officeName", office))
        }
        TestApp.idle(600) // the popup's buttons take a click again 500 ms after it shows
        pop.findViewById<View>(R.id.tv_confirm).performClick()
        // This idle lets the reload started by confirm finish before the caller looks at the list.
        TestApp.idle()
    }

    /**
     * All texts TestApp.texts finds under v, joined with commas; the assertions run contains on
     * this single string.
     */
    private fun shown(v: View) = TestApp.texts(v).joinToString()

    /** Drops the office filter of [owner]'s popup with [button]: the clear icon, then confirm; or reset. */
    private fun dropOffice(owner: Any, button: Int) {
        val pop = popup(owner).contentView
        // The same wait as in filter(), since the click guard holds for these popup buttons too.
        TestApp.idle(600)
        pop.findViewById<View>(button).performClick()
        // The clear icon only empties the office field, so confirm follows; tv_reset gets no
        // confirm, so the tests expect reset to reload the list on its own.
        if (button == R.id.iv_clean_office) {
            TestApp.idle(600)
            pop.findViewById<View>(R.id.tv_confirm).performClick()
        }
        TestApp.idle()
    }

    @Test
    fun psychometryResultsAndWarnings() {
        TestApp.login("admin")
        // Pager item 0's fragment is found by the tag f0, and item 1's below by f1.
        val act = open(R.id.cv_psychometry_result) as FragmentActivity
        val results = act.supportFragmentManager.findFragmentByTag("f0")!!
        val table = results.requireView().findViewById<View>(R.id.tl_result)
        assertTrue(shown(table).contains(user) && shown(table).contains(admin))

        // The results page has its own filter button, and the popup delegate lives on the
        // fragment, so the fragment is passed as owner.
        results.requireView().findViewById<View>(R.id.fab_filter).performClick()
        // Office o2 holds only the admin account, so the user's row must go.
        filter(act, results, "", office = "o2")
        assertTrue(shown(table).contains(admin) && !shown(table).contains(user))
        // Paging bounds: one page, so neither arrow moves off it.
        val page = results.requireView().findViewById<Spinner>(R.id.acs_page)
        results.requireView().findViewById<View>(R.id.tv_left_page).performClick()
        results.requireView().findViewById<View>(R.id.tv_right_page).performClick()
        assertEquals(0, page.selectedItemPosition)
        // Clearing the office with its icon and confirming brings both rows back.
        dropOffice(results, R.id.iv_clean_office)
        assertTrue(shown(table).contains(admin) && shown(table).contains(user))

        // Moving the pager to item 1 creates the warnings fragment; the idle lets it attach and
        // load before it is looked up by tag.
        act.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        TestApp.idle()
        val warns = act.supportFragmentManager.findFragmentByTag("f1")!!
        val warnTable = warns.requireView().findViewById<ViewGroup>(R.id.tl_result)
        assertTrue(shown(warnTable).contains(user) && !shown(warnTable).contains(admin))
        warns.requireView().findViewById<View>(R.id.fab_filter).performClick()
        // The only warned account is in o3 under o1, so o2 leaves the table with no warning rows.
        filter(act, warns, "", office = "o2")
        assertEquals(2, warnTable.childCount) // header and the empty row
        // Reset alone, with no confirm, must bring the user's warning back.
        dropOffice(warns, R.id.tv_reset)
        assertTrue(shown(warnTable).contains(user))
        warns.requireView().findViewById<View>(R.id.fab_filter).performClick()
        // Name and office together: the user's office o3 lies under o1, so the row stays.
        filter(act, warns, user, office = "o1")
        assertTrue(shown(warnTable).contains(user))
        // Child 0 is the header, so child 1 is the first warning row; tapping it starts the report
        // screen.
        warnTable.getChildAt(1).performClick()
        assertEquals(ReportActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    /** A paged list screen: both users, then narrowed by [userName] or [office]; a row opens its result. */
    private fun listScreen(shortcut: Int, userName: String, office: String?, drop: Int): Activity {
        TestApp.login("admin")
        val act = open(shortcut)
        val list = act.findViewById<View>(R.id.rv_recycler_view)
        assertTrue(shown(list).contains(user) && shown(list).contains(admin))
        act.findViewById<View>(R.id.base_iv_right).performClick()
        // These screens keep the list and the popup delegate on the activity itself, so the
        // activity is both host and owner.
        filter(act, act, userName, office)
        // Either narrowing, by the user's name or by o1, must keep only the user.
        assertTrue(shown(list).contains(user) && !shown(list).contains(admin))
        act.findViewById<View>(R.id.base_iv_right).performClick()
        filter(act, act, "", office = "o2")
        // o2 holds only the admin; only the user's absence is checked here.
        assertFalse(shown(list).contains(user))
        dropOffice(act, drop)
        assertTrue(shown(list).contains(user) && shown(list).contains(admin))
        // findViewById returns the first cl_item_view in the list, so this taps the first row; the
        // started intent must carry examDetail.
        act.findViewById<View>(R.id.cl_item_view).performClick()
        assertTrue(shadowOf(act).nextStartedActivity.hasExtra("examDetail"))
        // The activity is returned so a caller can check more on it, as surveyResultsByOffice
        // does.
        return act
    }

    @Test
    fun investigationResults() {
        // Narrowed by the user's name; the office filter is then dropped with reset.
        listScreen(R.id.cv_investigation_result, user, null, R.id.tv_reset)
    }

    /**
     * Narrowed by office o1, which holds the user's office o3. The filter is cleared with the
     * icon, and the returned screen's decor view then goes to Screens.footerShownAgain under the
     * name targets.
     */
    @Test
    fun surveyResultsByOffice() =
        assertTrue(Screens.footerShownAgain(listScreen(R.id.cv_survey_result, "", "o1", R.id.iv_clean_office).window.decorView, "targets"))

    @Test
    fun singleScreenResultTableReloadsOnFilter() {
        TestApp.login("admin")
        val main = TestApp.start()
        // This screen is started directly, not through a home shortcut.
        PsychometryResultActivity2.start(main)
        val act = TestApp.next(main)
        val loading = (act as BaseActivity<*, *>).getProgress() // the MVP base's loading dialog
        // The check runs before idling: the load is still pending, so the dialog is up and cannot
        // be cancelled; after the idle it must be gone.
        assertTrue(loading in ShadowDialog.getShownDialogs() && !shadowOf(loading).isCancelable)
        TestApp.idle()
        assertFalse(loading.isShowing)
        val table = act.findViewById<View>(R.id.tl_result)
        assertTrue(shown(table).contains(user) && shown(table).contains(admin))
        val total = act.findViewById<TextView>(R.id.tv_total_page)
        assertEquals("共2条", total.text.toString()) // the first load of one page counts its records
        act.findViewById<View>(R.id.base_iv_right).performClick()
        // Only the name narrows here, and the total text drops from two records to one.
        filter(act, act, user)
        assertTrue(shown(table).contains(user) && !shown(table).contains(admin))
        assertEquals("共1条", total.text.toString())
        // The same paging bounds as on the pager screen, with an idle before the spinner is read.
        act.findViewById<View>(R.id.tv_left_page).performClick()
        act.findViewById<View>(R.id.tv_right_page).performClick()
        TestApp.idle()
        assertEquals(0, act.findViewById<Spinner>(R.id.acs_page).selectedItemPosition)
    }

    @Test
    fun plainUserHasNoResultEntries() {
        TestApp.login("user")
        val main = TestApp.start()
        // isShown is also false when an ancestor is hidden, so this passes whether the layout
        // itself or a parent of it is hidden.
        assertFalse(main.findViewById<View>(R.id.center_layout).isShown)
    }
}
