/*
 * Sends a comment for an exam target to the server and, once the request succeeds, notifies the
 * attached AddCommentView through addCommentSuc.
 */
package com.pelravo.app.ui.psychometry.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.BaseItem
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.psychometry.view.AddCommentView

class AddCommentPresenter : MvpPresenter<AddCommentView>() {

    fun addComment(examTargetId: String, comment: String) {
        // Only onSuccess is overridden, so nothing here reacts to a failed request, and the
        // response body is ignored.
        AppApi.service.addComment(examTargetId, comment)
            .request(this, object : CommonObserver<BaseItem>() {
                override fun onSuccess(response: BaseItem?) {
                    view?.addCommentSuc()
                }
            })
    }
}
