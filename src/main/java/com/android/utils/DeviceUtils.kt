/*
 * Detects vivo devices from the build's manufacturer string, ignoring case.
 */
package com.android.utils

import android.os.Build

/**
 * 设备信息工具类
 */
object DeviceUtils {

    /**
     * 是否是vivo手机
     */
    fun isVivo(): Boolean {
        return "vivo".equals(Build.MANUFACTURER, ignoreCase = true)
    }
}
