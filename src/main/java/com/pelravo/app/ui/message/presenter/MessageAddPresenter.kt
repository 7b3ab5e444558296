/*
 * Sends new message content for a masterId through the loading request helper. It calls the view's
 * saveSuccess only from onSuccess, so a failed save produces no callback here.
 */
package com.pelravo.app.ui.message.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.BaseItem
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.message.view.MessageAddView

class MessageAddPresenter : MvpPresenter<MessageAddView>() {

    fun saveMessage(masterId: String, content: String) {
        request(AppApi.service.saveMessage(masterId, content), this, object : CommonObserver<BaseItem>() {
            override fun onSuccess(response: BaseItem?) {
                view?.saveSuccess()
            }
        })
    }
}
