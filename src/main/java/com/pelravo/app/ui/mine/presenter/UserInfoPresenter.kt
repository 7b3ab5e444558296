/*
 * Fetches the user detail, storing it in UserInfoDetailManager before asking the view to show it.
 * It logs out by calling the server and then clearing local user state.
 */
package com.pelravo.app.ui.mine.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.BaseItem
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.android.common.ktextensions.requestNoLoading
import com.android.common.user.UserInfoManager
import com.android.httputils.common.DefaultObserver
import com.pelravo.app.bean.UserDetail
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.mine.view.UserInfoView
import com.pelravo.app.utils.UserInfoDetailManager

class UserInfoPresenter : MvpPresenter<UserInfoView>() {

    fun getMyInfoDetail() {
        AppApi.service.getMyInfoDetail().requestNoLoading(this,
            object : CommonObserver<UserDetail>() {
                override fun onSuccess(response: UserDetail?) {
                    // A null detail leaves the stored info and the view unchanged. Storing comes
                    // first, so anything showUserInfo reads from UserInfoDetailManager is already
                    // current.
                    if (response != null) {
                        UserInfoDetailManager.setUserInfo(response)
                        view?.showUserInfo()
                    }
                }
            })
    }

    fun logout() {
        AppApi.service.logout().request(this,
            object : DefaultObserver<BaseItem>() {
                override fun onSuccess(response: BaseItem?) {
                }

                // As in ChangePasswordPresenter, clearing sits in onFinish and onSuccess is empty,
                // but this logout uses request instead of requestNoLoading.
                override fun onFinish() {
                    UserInfoDetailManager.clearUserInfo()
                    UserInfoManager.logout()
                }
            })
    }

}
