/*
 * Tracks whether any of the app's activities is started by counting onActivityStarted and
 * onActivityStopped in one registered callback. isForeground reads that count. The 0→1 and 1→0
 * steps are the foreground and background switches, logged only when showLog is on. Each init call
 * resets the count and registers another callback.
 */
package com.android.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 监听应用前后台切换
 * 使用方法：在Application中初始化：ForegroundMonitor.init(this, showLog)，之后读取isForeground。
 */
object ForegroundMonitor {

    private const val TAG = "ForegroundMonitor"

    /**
     * Activities between onStart and onStop; the app is in the foreground while any is started.
     */
    private var startedCount = 0

    private var showLog = false

    val isForeground: Boolean
        get() = startedCount > 0

    /**
     * 放在Application中初始化
     * @param showLog 是否打印前后台切换日志
     */
    fun init(app: Application, showLog: Boolean) {
        this.showLog = showLog
        startedCount = 0
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // When one activity opens another, the new one starts before the old one stops, so
                // the count goes 1→2→1 and no background switch is reported.
                startedCount++
                if (startedCount == 1 && ForegroundMonitor.showLog) {
                    LogUtils.d(TAG, "切换到前台：${activity.javaClass.simpleName}")
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // Never below zero, in case init ran while an activity was already started.
                if (startedCount > 0) {
                    startedCount--
                }
                if (startedCount == 0 && ForegroundMonitor.showLog) {
                    LogUtils.d(TAG, "切换到后台：${activity.javaClass.simpleName}")
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
    }
}
