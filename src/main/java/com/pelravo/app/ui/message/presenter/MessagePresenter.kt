/*
 * Pages through the message list ten entries at a time for a MessageView. pageNum and canLoadMore
 * are kept between calls, so the view can check canLoadMore before it asks for the next page.
 * loadingFinish runs from onFinish after the shared observer's own handling.
 */
package com.pelravo.app.ui.message.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.MessageList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.message.view.MessageView

class MessagePresenter : MvpPresenter<MessageView>() {
    private var pageNum = 1
    private var pageSize = 10
    private var canLoadMore = true

    fun getMessages(refresh: Boolean = false) {
        if (refresh) {
            pageNum = 1
        }

        requestNoLoading(AppApi.service.getMessageList(pageNum, pageSize), this, object : CommonObserver<MessageList>(){
            override fun onSuccess(response: MessageList?) {
                canLoadMore = response?.pages?.let { it > pageNum } ?: false
                view?.showMessageList(response?.list, refresh)
                // Incremented after showMessageList, so a refresh shows page 1 and the next plain
                // call asks for page 2.
                pageNum++
            }

            override fun onFinish() {
                super.onFinish()
                view?.loadingFinish()
            }
        })
    }

    fun canLoadMore(): Boolean {
        return canLoadMore
    }
}
