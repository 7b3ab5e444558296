/*
 * Changes the status bar through window flags and decor-view system UI flags. translucent lays the
 * content out under the bar and colours the bar from 5.0 on. setStatusBarDarkMode ORs in the
 * light-status-bar flag from 6.0 on. Both keep the flags already set on the decor view.
 */
package com.android.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * 状态栏工具类
 */
object StatusBarHelper {

    /**
     * 沉浸式状态栏：内容延伸到状态栏下面，状态栏颜色设为color
     */
    fun translucent(activity: Activity, color: Int) {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cleared because statusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = color
        } else {
            // Before 5.0 the bar colour cannot be set; a translucent bar is the closest.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 状态栏文字和图标设为深色（6.0及以上）
     */
    fun setStatusBarDarkMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
