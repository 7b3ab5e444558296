/*
 * Sends a password change and, once it succeeds, tells the view and then logs the user out through
 * logout.
 */
package com.pelravo.app.ui.mine.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.BaseItem
import com.android.common.ktextensions.request
import com.android.common.ktextensions.requestNoLoading
import com.android.httputils.common.DefaultObserver
import com.android.common.user.UserInfoManager
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.mine.view.ChangePasswordView
import com.pelravo.app.utils.UserInfoDetailManager

class ChangePasswordPresenter : MvpPresenter<ChangePasswordView>() {

    fun changePassword(oldPassword: String, newPassword: String) {
        AppApi.service.changePassword(oldPassword, newPassword).request(
            this,
            object : DefaultObserver<BaseItem>() {
                override fun onSuccess(response: BaseItem?) {
                    view?.changePasswordSuc()
                    logout()
                }
            })
    }

    fun logout() {
        // This logout uses requestNoLoading, unlike changePassword, which uses request.
        AppApi.service.logout().requestNoLoading(this, object : DefaultObserver<BaseItem>() {
            override fun onSuccess(response: BaseItem?) {
            }

            // Local user data is cleared in onFinish, while onSuccess is left empty.
            // UserInfoDetailManager is cleared before UserInfoManager.logout is called.
            override fun onFinish() {
                UserInfoDetailManager.clearUserInfo()
                UserInfoManager.logout()
            }
        })
    }
}
