/*
 * Presenter for a MessagePermission view, with a saveMessage entry point that takes a masterId and
 * content.
 */
package com.pelravo.app.ui.message.presenter

import com.android.base.presenter.MvpPresenter
import com.pelravo.app.ui.message.view.MessagePermission

class MessagePermissionPresenter : MvpPresenter<MessagePermission>() {

    fun saveMessage(masterId: String, content: String) {
    }
}
