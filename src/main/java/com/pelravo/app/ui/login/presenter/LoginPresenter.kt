/*
 * Drives login by username and password. On success it stores the session through UserInfoManager
 * and opens the main screen. On error codes 995, 996 or 997 it loads a captcha image for the same
 * username and tells the view that a captcha is needed, so a later login call can pass it.
 */
package com.pelravo.app.ui.login.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.ktextensions.request
import com.android.common.user.UserInfoManager
import com.android.httputils.common.DefaultObserver
import com.pelravo.app.bean.LoginResult
import com.pelravo.app.bean.VerifyImage
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.login.view.LoginView

class LoginPresenter : MvpPresenter<LoginView>() {

    /**
     * get verify image
     */
    fun getCaptchaImg(username: String) {
        request(AppApi.service.getCaptchaImg(username), this, object : DefaultObserver<VerifyImage>() {
            override fun onSuccess(response: VerifyImage?) {
                view?.onCaptchaImgSuccess(response)
            }
        })
    }

    fun login(username: String, password: String, captcha: String? = null) {
        request(AppApi.service.login(username, password, captcha), this, object : DefaultObserver<LoginResult>() {
            override fun onSuccess(response: LoginResult?) {
                // Needs a non-null response, userInfo, id, token and name, or "!!" throws. Role
                // names are kept only where enname is non-null.
                UserInfoManager.login(
                    response!!.userInfo!!.id!!, response.token!!,
                    response.userInfo!!.name!!, response.userInfo?.roleList?.mapNotNull { it.enname })
                view?.gotoMainActivity()
            }

            override fun onFail(errorCode: Int?, errorMsg: String?, data: LoginResult?) {
                super.onFail(errorCode, errorMsg, data)
                // The base handler has already run; the captcha is requested with the same
                // username used for the login.
                if (errorCode == 996 || errorCode == 997 || errorCode == 995) {
                    getCaptchaImg(username)
                    view?.needCaptchaImg()
                }
            }
        })

    }
}
