/*
 * Fetches a single message by msgId and passes the result, which may be null, to showDetail. It
 * uses request rather than the requestNoLoading call that the list presenters use.
 */
package com.pelravo.app.ui.message.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.pelravo.app.bean.Message
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.message.view.MessageDetailView

class MessageDetailPresenter : MvpPresenter<MessageDetailView>() {

    fun getMessageDetail(msgId: String) {
        request(AppApi.service.getMessageDetail(msgId), this, object : CommonObserver<Message>() {
            override fun onSuccess(response: Message?) {
                view?.showDetail(response)
            }
        })
    }
}
