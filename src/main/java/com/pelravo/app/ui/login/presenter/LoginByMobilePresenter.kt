/*
 * Drives login by mobile number and SMS code. getVerifyCode asks the server to send a code and
 * then tells the view. login sends the mobile, code and an optional captcha. On success it stores
 * the user session and opens the main screen. On error codes 995, 996 or 997 it fetches a captcha
 * image for the same mobile and tells the view that one is needed, so the next login can include
 * it. The view is reached with "view?", so results are dropped if no view is attached.
 */
package com.pelravo.app.ui.login.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.BaseItem
import com.android.common.ktextensions.request
import com.android.common.user.UserInfoManager
import com.android.httputils.common.DefaultObserver
import com.android.utils.AppMethods
import com.pelravo.app.bean.LoginResult
import com.pelravo.app.bean.VerifyImage
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.login.view.LoginByMobileView

class LoginByMobilePresenter : MvpPresenter<LoginByMobileView>() {

    /**
     * get verify image
     */
    fun getCaptchaImg(mobile: String) {
        request(AppApi.service.getCaptchaImg(mobile = mobile), this, object : DefaultObserver<VerifyImage>() {
            override fun onSuccess(response: VerifyImage?) {
                // The image response may be null and is passed on unchecked.
                view?.onCaptchaImgSuccess(response)
            }
        })
    }

    fun login(mobile: String, verifyCode: String, captcha: String? = null) {
        request(AppApi.service.loginByMobile(mobile, verifyCode, captcha), this, object : DefaultObserver<LoginResult>() {
            override fun onSuccess(response: LoginResult?) {
                // Success needs a non-null response, userInfo, id, token and name, or "!!" throws.
                // The role list keeps only non-null enname values and is null when roleList is
                // null.
                UserInfoManager.login(
                    response!!.userInfo!!.id!!, response.token!!,
                    response.userInfo!!.name!!, response.userInfo?.roleList?.mapNotNull { it.enname })
                view?.gotoMainActivity()
            }

            override fun onFail(errorCode: Int?, errorMsg: String?, data: LoginResult?) {
                // The base failure handling runs first; the captcha step follows only for the
                // three listed codes.
                super.onFail(errorCode, errorMsg, data)
                if (errorCode == 996 || errorCode == 997 || errorCode == 995) {
                    getCaptchaImg(mobile)
                    view?.needCaptchaImg()
                }
            }
        })

    }

    fun getVerifyCode(mobile: String) {
        request (AppApi.service.getVerifyCode(mobile), this, object: DefaultObserver<BaseItem>() {
            override fun onSuccess(response: BaseItem?) {
                // Shown only after the server accepts the send request.
                AppMethods.showToast("短信发送成功，请在5分钟之内完成登录")
                view?.getVerifyCodeSuc()
            }
        })
    }
}
