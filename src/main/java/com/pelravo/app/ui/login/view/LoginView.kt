/*
 * Callbacks a login presenter uses to move to the main screen and to drive captcha image display.
 */
package com.pelravo.app.ui.login.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.VerifyImage

interface LoginView : MvpViewCommon {
    //进入主页面
    fun gotoMainActivity()

    //没有图片验证码则显示  输入图片验证码以及显示验证码图片
    fun onCaptchaImgSuccess(image: VerifyImage?)

    fun needCaptchaImg()

}
