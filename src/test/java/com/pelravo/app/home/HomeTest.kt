/*
 * Exercises the main screen's bottom tabs, its double back press to exit and its recreation, along
 * with the home tab's counts, banners, articles and shortcuts, and the catharsis wall screens.
 * main() signs in the named account before launching, since what home shows depends on the
 * account: "admin" sees a results panel that "user" does not. tabs() keeps the fragments in the
 * content container in the manager's order. started() takes the next started activity off the main
 * screen's queue, so each call sees only the screen started since the previous one.
 */
package com.pelravo.app.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelravo.app.R
import com.pelravo.app.TestApp
import com.pelravo.app.ui.home.*
import com.pelravo.app.ui.main.MainActivity
import com.pelravo.app.utils.UserInfoDetailManager
import com.youth.banner.Banner
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() = TestApp.useBackend()

    private fun main(name: String): MainActivity {
        TestApp.login(name)
        return (TestApp.launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity)
            .also { TestApp.idle() }
    }

    /**
     * A tab that was switched away from still counts here, because it is hidden rather than
     * removed.
     */
    private fun tabs(main: MainActivity) = main.supportFragmentManager.fragments.filter { it.id == R.id.fl_content }

    private fun started(main: MainActivity) = shadowOf(main).nextStartedActivity?.component?.shortClassName

    @Test
    fun tabsSwitchKeptFragmentsAndBackTwiceExits() {
        val main = main("user")
        // the upgrade check on start offers the stand-in's newer version
        assertEquals("版本更新", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title_tv).text)
        for (tab in listOf(R.id.navigation_message, R.id.navigation_mine, R.id.navigation_home)) {
            main.findViewById<BottomNavigationView>(R.id.bnv_tab_bar).selectedItemId = tab
            TestApp.idle(300)
        }
        // Each tab's fragment is made once and kept; coming back to home shows it and hides the
        // others.
        assertEquals(listOf("HomeFragment", "MessageFragment", "MineFragment"), tabs(main).map { it.javaClass.simpleName })
        assertEquals(listOf(false, true, true), tabs(main).map { it.isHidden })

        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        // After four seconds the first press no longer counts, so the next press only warns again
        // and the one right after it exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun recreationSelectsHomeAgain() {
        TestApp.login("user")
        // Built through Robolectric directly rather than TestApp.launch, so the controller can
        // recreate it.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // recreated while the message list is still loading
        controller.get().findViewById<BottomNavigationView>(R.id.bnv_tab_bar).selectedItemId = R.id.navigation_message
        val main = controller.recreate().get()
        TestApp.idle(500)
        // The bar is back on home, and the message tab's fragment is not brought back.
        assertEquals(R.id.navigation_home, main.findViewById<BottomNavigationView>(R.id.bnv_tab_bar).selectedItemId)
        assertEquals(listOf("HomeFragment"), tabs(main).map { it.javaClass.simpleName })
    }

    @Test
    fun homeShowsBannersCountsArticlesAndShortcuts() {
        val main = main("user")
        val home = tabs(main)[0].requireView()
        assertEquals("440106200801010011", UserInfoDetailManager.getUserInfo()?.idCard)
        // number_tv, then the unfinished investigation and survey hints, as the backend reports
        // them for this account.
        assertEquals(listOf("1", "1", "2"), listOf(R.id.number_tv, R.id.tv_inv_unfinish_hint, R.id.tv_sur_unfinish_hint)
            .map { home.findViewById<TextView>(it).text.toString() })
        // The results panel stays hidden for an ordinary user.
        assertEquals(View.GONE, home.findViewById<View>(R.id.center_layout).visibility)
        assertTrue(TestApp.texts(home.findViewById(R.id.article_rv)).containsAll(listOf("开学季，如何调整作息", "同伴关系中的边界感")))

        val banner = home.findViewById<Banner<*, *>>(R.id.banner)
        assertEquals(listOf("心理健康月", "预约心理咨询"), (0..1).map { (banner.adapter.getData(it) as com.pelravo.app.bean.Banner).title })
        // Moves to the second banner without animation before tapping its page.
        banner.setCurrentItem(1, false)
        TestApp.idle(300)
        (banner.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val web = shadowOf(main).nextStartedActivity
        // The banner's link is built from the backend's host and port, so it carries this run's
        // port.
        assertEquals("http://127.0.0.1:${TestApp.backend.port()}/mentalHealthMonth.html", web.getStringExtra("args_string_url"))

        // Each shortcut's click must start its mapped screen; started() removes that screen from
        // the queue, so the next check sees only its own.
        mapOf(R.id.cv_psychometry to ".ui.psychometry.PsychometryActivity", R.id.cv_survey to ".ui.survey.SurveyActivity",
            R.id.cv_investigation to ".ui.investigation.InvestigationActivity", R.id.cv_consult to ".ui.appointment.MyAppointmentActivity",
            R.id.psy_layout to ".ui.home.PsychologicalCatharsisActivity", R.id.text_more to ".ui.article.ArticleActivity"
        ).forEach { (id, screen) -> home.findViewById<View>(id).performClick(); assertEquals(screen, started(main)) }
    }

    @Test
    fun managerSeesResultShortcuts() {
        val main = main("admin")
        val home = tabs(main)[0].requireView()
        // The results panel shows for the manager account.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.center_layout).visibility)
        home.findViewById<View>(R.id.cv_psychometry_result).performClick()
        assertEquals(".ui.result.PsychometryResultActivity", started(main))
    }

    @Test
    fun wallShowsTabsAndLeadsToAddAndPermission() {
        TestApp.login("user")
        val wall = TestApp.launch(Intent(RuntimeEnvironment.getApplication(), PsychologicalCatharsisActivity::class.java))
        TestApp.idle(500)
        assertTrue(TestApp.texts(wall.window.decorView).containsAll(listOf("心理宣泄墙", "全部", "热门", "说出来，心里就轻松多了。")))
        wall.findViewById<View>(R.id.fab_add_msg).performClick()
        // The add screen is started for a result, so it comes from the result queue and is
        // launched by hand; the permission screen below is reached the same way.
        val add = TestApp.launch(shadowOf(wall).nextStartedActivityForResult.intent)
        assertTrue(add is PsychologyAddActivity)
        add.findViewById<View>(R.id.layout_Permission).performClick()
        val permission = TestApp.launch(shadowOf(add).nextStartedActivityForResult.intent)
        assertTrue(TestApp.texts(permission.window.decorView).containsAll(listOf("互动权限", "完成")))
    }
}
