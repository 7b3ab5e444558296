/*
 * Forwards debug and error messages unchanged to android.util.Log under the given tag.
 */
package com.android.utils

import android.util.Log

/**
 * 日志工具类
 */
object LogUtils {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
