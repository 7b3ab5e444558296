package com.android.common.constants

import com.android.utils.AppInfo
import com.android.utils.BaseSharePreference

object HostHolder : BaseSharePreference(AppInfo.appContext) {
    private const val SCHEME = "http://"

    const val URL_HOST = "203.0.113.10"
    const val URL_API = SCHEME + URL_HOST + "/pelravo/"
    const val H5_HOST = SCHEME + URL_HOST + "/"
}
