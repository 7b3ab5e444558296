/*
 * Shows the message-permission layout with a fixed title and a visible right-hand title-bar
 * button. The presenter comes from createPresenter, and onCreate sets no click handling on that
 * button.
 */
package com.pelravo.app.ui.message

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.android.common.base.BaseActivity
import com.pelravo.app.R
import com.pelravo.app.ui.message.presenter.MessagePermissionPresenter
import com.pelravo.app.ui.message.view.MessagePermission

class InteractionPermissionActivity : BaseActivity<MessagePermission, MessagePermissionPresenter>() {
    /**
     * Returns a new MessagePermissionPresenter on each call.
     */
    override fun createPresenter(): MessagePermissionPresenter {
        return MessagePermissionPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_permission)
        findViewById<TextView>(R.id.base_tv_title).text = "互动权限"
        // Looks up the shared title bar's right button and shows it with its label.
        val rightBtn: TextView = findViewById(R.id.base_tv_right)
        rightBtn.visibility = View.VISIBLE
        rightBtn.text = "完成"
    }
}
