/*
 * Screen for changing the account password. All three input fields share one watcher, which
 * enables the save button only while none of them is blank. The save click checks that the two
 * new-password entries match, then passes the old and new passwords to the presenter. The
 * presenter reports success through changePasswordSuc, which here only shows a toast.
 */
package com.pelravo.app.ui.mine

import android.os.Bundle
import android.text.Editable
import android.widget.Button
import android.widget.TextView
import com.android.common.base.BaseActivity
import com.android.common.base.SimpleTextWatcher
import com.android.common.ktextensions.debounceClick
import com.android.common.widgets.ClearEditText
import com.android.utils.AppMethods
import com.pelravo.app.R
import com.pelravo.app.ui.mine.presenter.ChangePasswordPresenter
import com.pelravo.app.ui.mine.view.ChangePasswordView

class ChangePasswordActivity : BaseActivity<ChangePasswordView, ChangePasswordPresenter>(), ChangePasswordView {
    
    override fun createPresenter() = ChangePasswordPresenter()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        findViewById<TextView>(R.id.base_tv_title).text = "修改密码"
        
        // 设置输入监听
        findViewById<ClearEditText>(R.id.et_old_password).addTextChangedListener(textChangeListener)
        findViewById<ClearEditText>(R.id.et_new_password).addTextChangedListener(textChangeListener)
        findViewById<ClearEditText>(R.id.et_re_password).addTextChangedListener(textChangeListener)
        findViewById<Button>(R.id.btn_save).debounceClick {
            var newPwd = findViewById<ClearEditText>(R.id.et_new_password).text.toString()
            val reNewPwd = findViewById<ClearEditText>(R.id.et_re_password).text.toString()
            
            // 检查两次输入的新密码是否一样
            if (newPwd != reNewPwd) {
                AppMethods.showToast("新密码两次输入不一致")
                // Leaves only this click lambda, so a mismatch shows the toast and the presenter
                // is not called.
                return@debounceClick
            }
            
            // The old password is read at click time and sent unchanged. This code makes no
            // further check on it beyond the enabled button.
            mPresenter?.changePassword(findViewById<ClearEditText>(R.id.et_old_password)
                .text.toString(), newPwd)
        }
    }
    
    override fun changePasswordSuc() {
        AppMethods.showToast("密码修改成功，请重新登录")
    }
    
    /**
     * Initialized when the activity object is constructed, before onCreate runs, so it already
     * exists when the fields register it, even though it is declared below. Each edit to any field
     * re-checks all three, so blanking one disables the button again.
     */
    private val textChangeListener = object : SimpleTextWatcher() {
        override fun afterTextChanged(mEditable: Editable?) {
            findViewById<Button>(R.id.btn_save).isEnabled =
                !findViewById<ClearEditText>(R.id.et_old_password).text.isNullOrBlank() &&
                        !findViewById<ClearEditText>(R.id.et_new_password).text.isNullOrBlank() &&
                        !findViewById<ClearEditText>(R.id.et_re_password).text.isNullOrBlank()
        }
    }
}
