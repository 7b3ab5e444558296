/*
 * Tests the Mine tab and the screens it leads to: profile view and edit, the native-place chooser,
 * password change and logout. Before each test, user is logged in and any cached profile detail is
 * cleared. It reuses the login package's helpers, so taps idle for two seconds and started removes
 * the start it reports. mineTab starts the app, which opens MainActivity because of the login, and
 * shows the Mine tab. cachedEdit instead stores the server's profile in UserInfoDetailManager
 * before opening the edit screen directly.
 */
package com.pelravo.app.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.common.user.UserInfoManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelravo.app.R
import com.pelravo.app.TestApp
import com.pelravo.app.login.*
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.login.LoginActivity
import com.pelravo.app.ui.main.MainActivity
import com.pelravo.app.ui.mine.*
import com.pelravo.app.utils.UserInfoDetailManager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MineTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestApp.useBackend()
        TestApp.login("user")
        // Clearing the cached detail keeps one test's profile from carrying into the next.
        UserInfoDetailManager.clearUserInfo()
    }

    /** The app from its launcher on the Mine tab; returns the tab's view. */
    private fun mineTab(): Pair<MainActivity, View> {
        // With the login from setUp in place, the launcher start lands on MainActivity.
        val main = TestApp.start() as MainActivity
        main.findViewById<BottomNavigationView>(R.id.bnv_tab_bar).selectedItemId = R.id.navigation_mine
        TestApp.idle()
        // Returns the activity so tests can read what the tab's rows started.
        return main to main.supportFragmentManager.fragments.first { it is MineFragment }.requireView()
    }

    private fun dialogTexts() = TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    private fun cachedEdit(): Activity {
        // The edit screen is launched on its own here, so the profile is fetched and cached first
        // for it to fill its fields.
        UserInfoDetailManager.setUserInfo(AppApi.service.getMyInfoDetail().blockingFirst())
        return TestApp.launch(Intent(app, EditUserInfoActivity::class.java))
    }

    @Test
    fun mineTabShowsUserAndRows() {
        val (main, v) = mineTab()
        // The tab shows the profile name, its office and the app version.
        assertEquals(listOf("李小明", "高一(1)班", "当前版本 1.0.0"),
            listOf(R.id.tv_name, R.id.tv_office, R.id.tv_current_version).map { v.findViewById<TextView>(it).text.toString() })
        tap(v.findViewById(R.id.ll_change_password))
        assertEquals(ChangePasswordActivity::class.java.name, started(main))
        tap(v.findViewById(R.id.ll_goto_privacy))
        // Privacy opens a web screen, reported by a URL ending in privateRight.html.
        assertTrue(started(main)!!.endsWith("/privateRight.html"))
        tap(ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.cancel_tv) != null }
            .findViewById(R.id.cancel_tv))  // the start's update offer, skipped
        tap(v.findViewById(R.id.ll_update))
        // Tapping update shows a dialog whose texts include the update title.
        assertTrue(ShadowDialog.getLatestDialog().isShowing && "版本更新" in dialogTexts())
    }

    @Test
    fun viewProfile() {
        val (main, v) = mineTab()
        tap(v.findViewById(R.id.ll_my_info))
        val info = TestApp.next(main) as UserInfoActivity
        assertEquals(listOf("李小明", "user", "user@example.com", "020-80000001", "13800000001", "440106200801010011",
            "2008-01-01", "汉族", "广东省广州市天河区", "是", "男", "高中", "未婚"), TestApp.texts(info.window.decorView)
            .dropWhile { it != "李小明" }.filterIndexed { i, _ -> i % 2 == 0 })
        info.tap(R.id.base_tv_right)
        // The right-hand title button opens the edit screen.
        assertEquals(EditUserInfoActivity::class.java.name, started(info))
    }

    @Test
    fun editProfileComesBackFromServer() {
        val (main, v) = mineTab()
        tap(v.findViewById(R.id.ll_my_info))
        val info = TestApp.next(main)
        info.tap(R.id.base_tv_right)
        val edit = TestApp.next(info)
        edit.type(R.id.et_name, "李大明")
        edit.tap(R.id.ll_nation); pick(2)
        edit.tap(R.id.ll_education); pick(4)
        // pick(2) on nation gives 回族, pick(4) on education gives 硕士及以上, and pick() keeps the date
        // at 1995-02-01.
        edit.tap(R.id.ll_birthday); pick()
        edit.tap(R.id.rb_sex_2)
        edit.tap(R.id.rb_marriage_1)
        edit.tap(R.id.base_tv_right)
        // Saving finishes the edit screen.
        assertTrue(edit.isFinishing)
        // The profile screen then shows every edited field, and the Mine tab shows the new name
        // too.
        assertEquals(listOf("李大明", "回族", "硕士及以上", "1995-02-01", "女", "已婚"),
            listOf(R.id.tv_name, R.id.tv_nation, R.id.tv_education, R.id.tv_birthday, R.id.tv_sex, R.id.tv_marriage).map { info.text(it) })
        assertEquals("李大明", v.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun editChecksAndLeaveDialog() {
        val edit = cachedEdit()
        // Each required field is blanked with a single space, so a field holding only spaces is
        // treated as empty. The old value is restored afterwards, so only one field fails at a
        // time.
        listOf(R.id.et_name to "姓名不能为空", R.id.et_login_name to "登录名不能为空", R.id.et_mobile to "手机号不能为空").forEach { (id, msg) ->
            val old = edit.text(id)
            edit.type(id, " ")
            edit.tap(R.id.base_tv_right)
            assertEquals(msg, toast())
            edit.type(id, old)
        }
        edit.type(R.id.et_mobile, "138")
        edit.tap(R.id.base_tv_right)
        // A three-digit mobile passes the empty check but fails the format check.
        assertEquals("请输入正确的手机号", toast())
        edit.onBackPressed()
        // Leaving with unsaved changes asks first; confirming finishes the screen.
        assertTrue(dialogTexts().any { it.startsWith("还未保存修改后的内容") })
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv))
        assertTrue(edit.isFinishing)
    }

    @Test
    fun chooseNativePlace() {
        val edit = cachedEdit()
        edit.tap(R.id.ll_native_place)
        // The native-place chooser is started with request code 100.
        val result = chooseAddress(edit, 100, "浙江省", "杭州市", "西湖区")
        // Each id extends its parent's: 33, then 3301, then 330106.
        assertEquals(listOf("浙江省杭州市西湖区", "33", "3301", "330106"),
            listOf("address", "provinceId", "cityId", "countyId").map { result.getStringExtra(it) })
        assertEquals("浙江省杭州市西湖区", edit.text(R.id.tv_native_place))
    }

    @Test
    fun changePasswordLogsOutAndNewOneWorks() {
        val a = TestApp.launch(Intent(app, ChangePasswordActivity::class.java))
        // The old password is the seeded one, and the new password is typed twice.
        listOf(R.id.et_old_password, R.id.et_new_password, R.id.et_re_password).zip(listOf("123456", "654321", "654321")).forEach { (id, s) -> a.type(id, s) }
        a.tap(R.id.btn_save)
        TestApp.idle()  // then the logout call
        assertEquals("密码修改成功，请重新登录", toast())
        // A successful change logs the user out and opens the login screen.
        assertFalse(UserInfoManager.isLogin())
        assertEquals(LoginActivity::class.java.name, started(a))
        TestApp.login("user", "654321")
        // The new password logs in, while the old one now fails.
        assertTrue(runCatching { AppApi.service.login("user", "123456").blockingFirst() }.isFailure)
    }

    @Test
    fun changePasswordChecks() {
        val a = TestApp.launch(Intent(app, ChangePasswordActivity::class.java))
        a.type(R.id.et_old_password, "123456")
        a.type(R.id.et_new_password, "654321")
        // Save stays disabled until the confirmation is typed.
        assertFalse(a.findViewById<Button>(R.id.btn_save).isEnabled)
        a.type(R.id.et_re_password, "654320")
        a.tap(R.id.btn_save)
        // The mismatch is caught before the old password is checked.
        assertEquals("新密码两次输入不一致", toast())
        a.type(R.id.et_old_password, "111111")
        a.type(R.id.et_re_password, "654321")
        a.tap(R.id.btn_save)
        // A wrong old password is rejected, and the user stays logged in.
        assertEquals("原密码错误", toast())
        assertTrue(UserInfoManager.isLogin())
    }

    @Test
    fun logout() {
        val (main, v) = mineTab()
        tap(v.findViewById(R.id.ll_logout))
        // Confirming logout clears both the login and the cached profile, then opens the login
        // screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv))
        assertFalse(UserInfoManager.isLogin())
        assertNull(UserInfoDetailManager.getUserInfo())
        assertEquals(LoginActivity::class.java.name, started(main))
    }
}
