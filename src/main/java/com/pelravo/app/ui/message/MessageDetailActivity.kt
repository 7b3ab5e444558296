/*
 * Shows one message and its reply. The id is read from the "msgId" extra that
 * MessageFragment.onItemClick puts in the intent. onCreate sets the layout and then asks the
 * presenter for that message. showDetail fills in the counselor name, the message text and, if
 * present, the reply.
 */
package com.pelravo.app.ui.message

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.common.base.BaseActivity
import com.pelravo.app.R
import com.pelravo.app.bean.Message
import com.pelravo.app.ui.message.presenter.MessageDetailPresenter
import com.pelravo.app.ui.message.view.MessageDetailView

class MessageDetailActivity : BaseActivity<MessageDetailView, MessageDetailPresenter>(), MessageDetailView {

    /**
     * The value is read lazily on first access, which happens in onCreate, after the intent is
     * available.
     */
    private val msgId by lazy { intent.getStringExtra("msgId") }


    override fun createPresenter(): MessageDetailPresenter = MessageDetailPresenter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)

        findViewById<TextView>(R.id.base_tv_title).run {
            text = "留言"
        }

        mPresenter?.getMessageDetail(msgId)

    }

    override fun showDetail(message: Message?) {
        findViewById<TextView>(R.id.tv_master_name).text = message?.user?.name


        findViewById<TextView>(R.id.tv_msg).text = message?.vcContent

        // A null message or a blank reply hides the whole reply block. Nothing here sets it
        // visible again, so a later call with a reply would not reshow it.
        if (!message?.vcReContent.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_reply).text = message?.vcReContent
        } else {
            findViewById<LinearLayout>(R.id.ll_reply).visibility = View.GONE
        }


    }

}
