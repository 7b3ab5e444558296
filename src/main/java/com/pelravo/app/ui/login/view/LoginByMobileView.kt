/*
 * Same navigation and captcha callbacks as LoginView, plus getVerifyCodeSuc, for a presenter
 * driving a mobile login screen.
 */
package com.pelravo.app.ui.login.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.VerifyImage

interface LoginByMobileView : MvpViewCommon {

    //进入主页面
     fun gotoMainActivity()

    //没有图片验证码则显示  输入图片验证码以及显示验证码图片
    fun onCaptchaImgSuccess(image: VerifyImage?)

    fun needCaptchaImg()

    fun getVerifyCodeSuc()

}
