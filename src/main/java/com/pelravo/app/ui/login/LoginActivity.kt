/*
 * Collects username, code and verification text for LoginPresenter, which answers through the
 * LoginView callbacks to reveal the captcha row, show its image or open the main screen. The login
 * button is enabled only while username and code are non-empty. A posted User event closes the
 * screen, and a second back press within three seconds does too.
 */
package com.pelravo.app.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.Button
import com.android.common.GlideApp
import com.android.common.base.BaseActivity
import com.android.common.base.SimpleTextWatcher
import com.android.common.ktextensions.clean
import com.android.common.ktextensions.debounceClick
import com.android.common.ktextensions.trimText
import com.android.utils.AppMethods
import com.pelravo.app.R
import com.pelravo.app.bean.User
import com.pelravo.app.bean.VerifyImage
import com.pelravo.app.ui.login.presenter.LoginPresenter
import com.pelravo.app.ui.login.view.LoginView
import com.pelravo.app.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity<LoginView, LoginPresenter>(), LoginView {

    /**
     * Set by the first back press and cleared by a delayed task three seconds later; while it is
     * true, another press finishes the activity.
     */
    private var mIsExit = false

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_login)

        findViewById<Button>(R.id.btn_login).debounceClick {
            mPresenter?.login(trimText(et_username), trimText(et_code), trimText(et_verify))
        }

        et_username.addTextChangedListener(textWatcher)
        et_code.addTextChangedListener(textWatcher)
        tv_goto_register.debounceClick {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        tv_login_by_mobile.debounceClick {
            startActivity(Intent(this, LoginByMobileActivity::class.java))
            // Unlike opening registration, switching to mobile login also finishes this screen.
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        et_username.requestFocus()
        upgrade(showNewestHint = false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onBackPressed() {
        if (mIsExit) {
            finish()
        } else {
            Handler().postDelayed({ mIsExit = false }, 3000)
            AppMethods.showToast(R.string.click_exit)
            mIsExit = true
        }
    }

    override fun onCaptchaImgSuccess(image: VerifyImage?) {
        progress.visibility = View.GONE
        // When the result or its image is null, only the progress is hidden; otherwise the input
        // is cleared and focused so a new code can be typed.
        image?.image?.let {
            clean(et_verify)
            et_verify.requestFocus()
            AppMethods.showSoftInputMethods(et_verify)
            if (!TextUtils.isEmpty(it)) {
                // The image arrives as a Base64 string, and Glide loads the decoded bytes into the
                // image view.
                val bitmapArray: ByteArray? = Base64.decode(it, Base64.DEFAULT)
                if (bitmapArray != null) {
                    GlideApp.with(this)
                        .load(bitmapArray)
                        .into(iv_verify)
                }
            }
        }
    }

    override fun needCaptchaImg() {
        ll_verify_img.visibility = View.VISIBLE
        // Tapping the image requests a new captcha for the current username and shows progress
        // until onCaptchaImgSuccess hides it.
        iv_verify.debounceClick {
            progress.visibility = View.VISIBLE
            mPresenter?.getCaptchaImg(trimText(et_username))
        }
    }

    override fun gotoMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun checkLoginBtnVisible(): Boolean {
        return !TextUtils.isEmpty(trimText(et_username)) && !TextUtils.isEmpty(trimText(et_code))
    }


    /**
     * Attached only to username and code, so edits to the verify field never change the button
     * state.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(mEditable: Editable?) {
            val btn = findViewById<Button>(R.id.btn_login)
            btn.isEnabled = checkLoginBtnVisible()
        }
    }

    /**
     * Runs on the main thread, and any posted User closes this screen, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCloseSelf(t: User) {
        finish()
    }
}
