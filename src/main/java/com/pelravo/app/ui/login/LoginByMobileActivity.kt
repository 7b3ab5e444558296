/*
 * Logs a user in with a phone number and a six-digit verification code, passing the network work
 * to LoginByMobilePresenter and reacting to its view callbacks. Requesting a code calls
 * getVerifyCode, and getVerifyCodeSuc then locks the button behind a 60-second countdown. When the
 * presenter calls needCaptchaImg, the captcha area appears; tapping the image fetches a Base64
 * picture that onCaptchaImgSuccess draws. The screen registers on EventBus in onCreate and
 * unregisters in onDestroy, and any posted User closes it.
 */
package com.pelravo.app.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.android.common.GlideApp
import com.android.common.base.BaseActivity
import com.android.common.base.SimpleTextWatcher
import com.android.common.ktextensions.clean
import com.android.common.ktextensions.debounceClick
import com.android.common.ktextensions.trimText
import com.android.utils.AppMethods
import com.android.utils.CommonMethods
import com.pelravo.app.R
import com.pelravo.app.bean.User
import com.pelravo.app.bean.VerifyImage
import com.pelravo.app.ui.login.presenter.LoginByMobilePresenter
import com.pelravo.app.ui.login.view.LoginByMobileView
import com.pelravo.app.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_login_by_mobile.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginByMobileActivity : BaseActivity<LoginByMobileView, LoginByMobilePresenter>(), LoginByMobileView {
    /**
     * Set by the first back press and cleared by a delayed post after 3000 ms, so only a second
     * press within that window finishes the activity.
     */
    private var mIsExit = false

    override fun createPresenter(): LoginByMobilePresenter {
        return LoginByMobilePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_login_by_mobile)

        btn_login.debounceClick {
            val username = et_mobile.trimText()
            if (!CommonMethods.validatePhone(username)) {
                AppMethods.showToast("请输入正确的手机号")
                return@debounceClick
            }

            val mVerifyCode = et_verify_code.trimText()
            // Both length and digits are checked, so "12345" and "12a456" are rejected before any
            // request is made.
            if (mVerifyCode.length != 6 || !CommonMethods.isNumeric(mVerifyCode)) {
                AppMethods.showToast("请输入六位数字验证码")
                return@debounceClick
            }

            // The captcha field text is always sent, and it is blank when the user never typed
            // into it.
            mPresenter?.login(username, mVerifyCode, et_verify.trimText())
        }

        // Both fields share one watcher, so the login button is re-evaluated after every edit to
        // either field.
        et_mobile.addTextChangedListener(textWatcher)
        et_verify_code.addTextChangedListener(textWatcher)

        tv_goto_register.debounceClick {
            startActivity(Intent(this, RegisterActivity::class.java))
        }

        tv_new_register.debounceClick {
            startActivity(Intent(this, RegisterActivity::class.java))
        }

        tv_login_by_name.debounceClick {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        btn_get_verify_code.debounceClick {
            val username = et_mobile.trimText()
            if (!CommonMethods.validatePhone(username)) {
                AppMethods.showToast("请输入正确的手机号")
                return@debounceClick
            }
            mPresenter?.getVerifyCode(username)
        }
    }

    override fun onStart() {
        super.onStart()
        et_mobile.requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so onTick no longer writes to the button after the activity is
        // destroyed; reading the lazy timer here creates it if it was never started.
        timer.cancel()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onBackPressed() {
        if (mIsExit) {
            finish()
        } else {
            Handler().postDelayed(
                    { mIsExit = false }, 3000)
            AppMethods.showToast(R.string.click_exit)
            mIsExit = true
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCaptchaImgSuccess(image: VerifyImage?) {
        progress.visibility = View.GONE
        // The spinner is hidden before the null check, so a missing image still ends the loading
        // state.
        val base64Image = image?.image ?: return

        et_verify.clean()
        et_verify.requestFocus()
        AppMethods.showSoftInputMethods(et_verify)

        // The block runs at once; return@byte only leaves it, so an empty string or a
        // failed decode leaves the captcha image unchanged.
        run byte@{
            if (TextUtils.isEmpty(base64Image)) {
                return@byte
            }

            val imageBytes = Base64.decode(base64Image, Base64.DEFAULT) ?: return@byte

            GlideApp.with(this)
                    .load(imageBytes)
                    .into(iv_verify)
        }
    }

    override fun needCaptchaImg() {
        ll_verify_img.visibility = View.VISIBLE

        // Each call sets the listener again, and each tap shows the spinner and requests a new
        // image for the phone number currently typed.
        iv_verify.debounceClick {
            progress.visibility = View.VISIBLE
            mPresenter?.getCaptchaImg(et_mobile.trimText())
        }
    }

    override fun gotoMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun getVerifyCodeSuc() {
        // The button stays disabled until the countdown's onFinish calls stopCountTimer.
        btn_get_verify_code.isEnabled = false
        timer.start()

    }


    /**
     * Runs on the main thread, so finish() is called from the UI thread whichever thread posts the
     * User.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCloseSelf(t: User) {
        finish()
    }

    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(mEditable: Editable) {
            btn_login.isEnabled = checkLoginBtnVisible()
        }
    }

    /**
     * Only checks that both fields are non-empty; the phone format and six-digit rule are enforced
     * when the login button is clicked.
     */
    private fun checkLoginBtnVisible(): Boolean {
        val username = et_mobile.trimText()
        if (TextUtils.isEmpty(username)) {
            return false
        }

        val pwd = et_verify_code.trimText()
        return !TextUtils.isEmpty(pwd)
    }

    private val timer: CountDownTimer by lazy {
        // Counts down 60000 ms, ticking every 1000 ms.
        object : CountDownTimer((1000 * 60).toLong(), 1000) {
            override fun onFinish() {
                stopCountTimer()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Adds one so the label never shows 0s, e.g. 59400 ms left gives 59 + 1 = "60s".
                btn_get_verify_code.text = "${(millisUntilFinished / 1000) + 1}s"
            }
        }
    }

    /**
     * Restores the button's enabled state and label, then cancels the timer so a countdown still
     * running is stopped.
     */
    fun stopCountTimer() {
        btn_get_verify_code.isEnabled = true
        btn_get_verify_code.text = "获取验证码"
        timer.cancel()
    }
}
