/*
 * Drives the name-login, mobile-login, register and office-choose screens under Robolectric
 * against the backend that TestApp.useBackend installs. The tests check toasts, button states,
 * started activities and what the server holds afterwards. The top-level helpers type into and tap
 * views by id, and every tap is followed by TestApp.idle(2000) so work posted by the click can run
 * before the next assertion. Activities started for a result are never run on their own.
 * chooseAddress launches the recorded intent, taps through the three address lists and passes the
 * result back by hand, so it must follow the tap that asked for the chooser.
 */
package com.pelravo.app.login

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.android.common.base.BaseWebActivity
import com.android.common.user.UserInfoManager
import com.pelravo.app.R
import com.pelravo.app.TestApp
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.login.*
import com.pelravo.app.ui.main.MainActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// Helpers shared with the mine tests.
fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
/**
 * Reads the view as a TextView, so Button and EditText ids work too, because both extend TextView.
 */
fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
/**
 * setText still notifies TextWatchers, so listeners that enable buttons react as they would to
 * typing.
 */
fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)
fun Activity.tap(id: Int) = tap(findViewById(id))
/**
 * Other helpers and tests reach the click through here, so each tap carries the same two-second
 * idle.
 */
fun tap(v: View) { v.performClick(); TestApp.idle(2000) }
/**
 * Robolectric's nextStartedActivity removes the intent it returns, so each call reads one start
 * and a second call after a single tap gets null. A web screen is reported by its URL extra; any
 * other screen is reported by its class name.
 */
fun started(a: Activity): String? = shadowOf(a).nextStartedActivity?.let { it.getStringExtra(BaseWebActivity.ARGS_STRING_URL) ?: it.component?.className }
/**
 * Lists views depth first, each parent before its children, so first { … } finds the earliest
 * match in layout order.
 */
fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** Sets the open picker's first wheel to [row] and confirms. */
fun pick(row: Int? = null) {
    // Acts on the most recent dialog, so the picker must already be open. A null row leaves the
    // wheels at their shown values, which is how the birthday default is kept.
    val root = ShadowDialog.getLatestDialog().window!!.decorView
    row?.let { (views(root).first { it is NumberPicker } as NumberPicker).value = it }
    tap(views(root).first { it is Button && it.text == "确定" })
}

/**
 * Only attached children are searched, so the row must be laid out; first throws
 * NoSuchElementException when no row shows the name.
 */
fun row(rv: RecyclerView, name: String): View =
    (0 until rv.childCount).map { rv.getChildAt(it) }.first { name in TestApp.texts(it) }

/** Runs the address screen [caller] started through [names]; hands its result back. */
fun chooseAddress(caller: Activity, code: Int, vararg names: String): Intent {
    // Taking the request also removes it from the shadow's queue; the request code must match what
    // the caller expects, 200 when registering and 100 when editing.
    val req = shadowOf(caller).nextStartedActivityForResult
    assertEquals(code, req.requestCode)
    val a = TestApp.launch(req.intent)
    TestApp.idle()
    // zip stops at the shorter list, so fewer names tap fewer levels; each tap idles so the next
    // list has loaded before its row is looked up.
    listOf(R.id.rv_province, R.id.rv_city, R.id.rv_area).zip(names).forEach { (rv, n) -> tap(row(a.findViewById(rv), n)) }
    val result = shadowOf(a).resultIntent
    // Delivers the chooser's own result code and intent to the caller's onActivityResult, which
    // never happens automatically here.
    shadowOf(caller).receiveResult(req.intent, shadowOf(a).resultCode, result)
    return result
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every test starts from a freshly installed backend.
     */
    @Before
    fun setUp() = TestApp.useBackend()

    @Test
    fun loginByName() {
        // The cast fails unless a logged-out start lands on the name-login screen.
        val login = TestApp.start() as LoginActivity
        login.type(R.id.et_username, "user")
        // With only the user name filled in, the button stays disabled; it is enabled once the
        // second field has text.
        assertFalse(login.findViewById<Button>(R.id.btn_login).isEnabled)
        login.type(R.id.et_code, "123456")
        assertTrue(login.findViewById<Button>(R.id.btn_login).isEnabled)
        login.tap(R.id.btn_login)
        assertEquals(MainActivity::class.java.name, started(login))
        // The server's id for this account is stored as the logged-in user.
        assertEquals("u1", UserInfoManager.userId)
    }

    @Test
    fun wrongPasswordThenCaptchaAndBackTwice() {
        val login = TestApp.start() as LoginActivity
        login.type(R.id.et_username, "user"); login.type(R.id.et_code, "bad")
        login.tap(R.id.btn_login)
        assertEquals("用户名或密码错误", toast())
        // The first failed login only toasts; the captcha row stays hidden until the next failure.
        assertEquals(View.GONE, login.findViewById<View>(R.id.ll_verify_img).visibility)
        login.tap(R.id.btn_login)  // 995: the captcha row shows with an image
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.ll_verify_img).visibility)
        val image = login.findViewById<ImageView>(R.id.iv_verify)
        // Waits up to ten times 500 ms for the image to arrive.
        repeat(10) { if (image.drawable == null) TestApp.idle(500) }  // Glide decodes on its own threads
        assertNotNull(image.drawable)
        // Tapping the image requests a new captcha, so the backend's latest value must change.
        val first = TestApp.backend.lastCaptcha()
        login.tap(R.id.iv_verify)
        assertNotEquals(first, TestApp.backend.lastCaptcha())
        login.type(R.id.et_code, "123456"); login.type(R.id.et_verify, "0000")
        login.tap(R.id.btn_login)  // 996, a new image
        assertEquals("图片验证码错误", toast())
        // The backend's latest captcha is the one now shown, so this login succeeds.
        login.type(R.id.et_verify, TestApp.backend.lastCaptcha())
        login.tap(R.id.btn_login)
        assertEquals(MainActivity::class.java.name, started(login))

        // A second login screen checks the back handling: the first press only toasts and stays
        // open, and the second press finishes the activity.
        val again = TestApp.launch(Intent(app, LoginActivity::class.java))
        again.onBackPressed(); TestApp.idle(100)
        assertTrue(toast() == "再按一次退出程序" && !again.isFinishing)
        again.onBackPressed()
        assertTrue(again.isFinishing)
    }

    @Test
    fun loginByMobileWithSmsCode() {
        val login = TestApp.start()
        login.tap(R.id.tv_login_by_mobile)
        val m = TestApp.next(login) as LoginByMobileActivity
        m.type(R.id.et_mobile, "13800000001")
        m.tap(R.id.btn_get_verify_code)
        assertEquals("短信发送成功，请在5分钟之内完成登录", toast())
        assertFalse(m.findViewById<Button>(R.id.btn_get_verify_code).isEnabled)
        // After sending, the button is disabled and shows a countdown such as "59s".
        assertTrue(m.text(R.id.btn_get_verify_code).matches(Regex("\\d+s")))
        m.type(R.id.et_verify_code, "12345")
        m.tap(R.id.btn_login)
        // Five digits are rejected locally with a toast before any login request.
        assertEquals("请输入六位数字验证码", toast())
        m.type(R.id.et_verify_code, TestApp.backend.lastSmsCode("13800000001"))
        m.tap(R.id.btn_login)
        assertEquals(MainActivity::class.java.name, started(m))
        // The link back to name login starts LoginActivity, which started reports by its class
        // name.
        m.tap(R.id.tv_login_by_name)
        assertEquals(LoginActivity::class.java.name, started(m))
    }

    @Test
    fun registerNewUser() {
        val login = TestApp.start()
        login.tap(R.id.tv_goto_register)
        val r = TestApp.next(login) as RegisterActivity
        r.type(R.id.et_office_code, "XH001-01")
        // Looking up the office code fills in the office's name.
        r.tap(R.id.btn_get_office)
        assertEquals("高一年级", r.text(R.id.tv_office))
        r.tap(R.id.ll_nation); pick(1)
        r.tap(R.id.ll_education); pick(3)
        r.tap(R.id.ll_birthday); pick()
        // pick(1) on the nation wheel gives 蒙古族, and pick(3) on education gives 本科. pick() leaves
        // the date wheel at 1995-02-01.
        assertEquals(listOf("蒙古族", "本科", "1995-02-01"), listOf(R.id.tv_nation, R.id.tv_education, R.id.tv_birthday).map { r.text(it) })
        r.tap(R.id.ll_native_place)
        chooseAddress(r, 200, "广东省", "深圳市", "南山区")
        assertEquals("广东省深圳市南山区", r.text(R.id.tv_native_place))

        val tv = r.findViewById<TextView>(R.id.tv_use_agreement)
        val sp = tv.text as Spanned
        // Spans are sorted by their start so that clicks follow text order. Each click starts a
        // web screen, and started removes that intent, so each URL's last path segment is read
        // separately.
        assertEquals(listOf("registrationProtocol.html", "privateRight.html"), sp.getSpans(0, sp.length, ClickableSpan::class.java)
            .sortedBy { sp.getSpanStart(it) }.map { it.onClick(tv); started(r)!!.substringAfterLast('/') })

        r.type(R.id.et_name, "赵同学"); r.type(R.id.et_login_name, "zhao")
        r.type(R.id.et_password, "abc123"); r.type(R.id.et_re_password, "abc123")
        r.type(R.id.et_mobile, "13900000009")
        r.tap(R.id.rb_sex_2)
        r.tap(R.id.btn_register)
        assertEquals("注册成功，请登录", toast())
        assertTrue(r.isFinishing)

        // Logging in as the new account proves it was created. The saved detail shows how the
        // picks were stored: nation wheel value 1 became nationId "2", education value 3 became
        // "4", and rb_sex_2 became sex "2".
        TestApp.login("zhao", "abc123")
        val d = AppApi.service.getMyInfoDetail().blockingFirst()
        assertEquals(listOf("高一年级", "2", "4", "1995-02-01", "440305", "2"),
            listOf(d.user?.office?.name, d.nationId, d.education, d.birthday, d.birthplaceCountyId, d.sex))
    }

    @Test
    fun registerFieldChecks() {
        val r = TestApp.launch(Intent(app, RegisterActivity::class.java))
        r.type(R.id.et_name, "赵同学"); r.type(R.id.et_login_name, "zhao")
        r.type(R.id.et_password, "abc123"); r.type(R.id.et_re_password, "abc124")
        // While the mobile field is empty the button stays disabled, even though both passwords
        // are filled.
        assertFalse(r.findViewById<Button>(R.id.btn_register).isEnabled)  // mobile empty
        r.type(R.id.et_mobile, "139")
        r.tap(R.id.btn_register)
        // The mobile format is checked before the passwords are compared, so "139" gets the mobile
        // toast even though the passwords differ.
        assertEquals("请输入正确的手机号", toast())
        r.type(R.id.et_mobile, "13900000009")
        r.tap(R.id.btn_register)
        assertEquals("两次密码输入不一致", toast())
        assertFalse(r.isFinishing)
    }

    @Test
    fun chooseOffice() {
        TestApp.login("admin")
        val o = TestApp.launch(Intent(app, OfficeChooseActivity::class.java))  // as the result filters start it
        TestApp.idle()
        val rv = o.findViewById<RecyclerView>(R.id.rv_office_list)
        // Tapping the school and then the grade opens each level; only the class row's fl_check
        // selects it.
        tap(row(rv, "星河实验学校"))
        tap(row(rv, "高一年级"))
        tap(row(rv, "高一(1)班").findViewById(R.id.fl_check))
        // The chosen office is shown as its path from school to class, joined by "/".
        assertEquals("星河实验学校/高一年级/高一(1)班", o.text(R.id.tv_office_name))
        o.tap(R.id.btn_ok)
        val res = shadowOf(o).resultIntent
        // The confirm button puts the selected office's id, its company id and the joined path
        // into the result.
        assertEquals(listOf("o3", "c1", "星河实验学校/高一年级/高一(1)班"),
            listOf("officeId", "companyId", "officeName").map { res.getStringExtra(it) })
    }
}
