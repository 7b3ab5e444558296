package com.pelravo.app.net

/**
 * Fixed addresses of static pages opened in a web view.
 */
object H5UrlFactory {

    /**
     * 隐私权利
     */
    const val privateRight = "http://203.0.113.10/privateRight.html"

    /**
     * 注册协议
     */
    const val registrationProtocol = "http://203.0.113.10/registrationProtocol.html"

}
