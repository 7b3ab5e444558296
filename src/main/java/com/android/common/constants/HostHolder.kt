package com.android.common.constants

import com.android.utils.AppInfo
import com.android.utils.BaseSharePreference

object HostHolder : BaseSharePreference(AppInfo.appContext) {
    private const val SCHEME = "http://"

    /** The backend's host: the "host" setting, else the fixed address. */
    val URL_HOST get() = getString("host", "203.0.113.10")!!
    /**
     * Read on every access, so a changed "host" setting reaches services built afterwards.
     */
    val URL_API get() = SCHEME + URL_HOST + "/pelravo/"
    val H5_HOST get() = SCHEME + URL_HOST + "/"
}
