/*
 * Builds web-page URLs by appending file names to HostHolder.H5_HOST, re-read on every access.
 */
package com.pelravo.app.net

import com.android.common.constants.HostHolder

object H5UrlFactory {

    /**
     * 隐私权利
     */
    val privateRight get() = HostHolder.H5_HOST + "privateRight.html"

    /**
     * 注册协议
     */
    val registrationProtocol get() = HostHolder.H5_HOST + "registrationProtocol.html"

}
