/*
 * Sets up the application: MultiDex is installed when the base context attaches, and onCreate
 * initializes the app-info, activity-stack and foreground-monitor helpers only in the main
 * process. That process is found by matching the current pid and the package name against the
 * running process list, so other processes skip the setup.
 */
package com.android.common

import android.app.ActivityManager
import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.android.utils.ActivityStack
import com.android.utils.AppInfo
import com.android.utils.AppMethods
import com.android.utils.ForegroundMonitor
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        if (seeIfAppProcess()) {
            AppInfo.initApp(this)
            ActivityStack.init(this)
            ForegroundMonitor.init(this, false)
        }
    }

    /**
     * 初始化友盟
     */
    private fun initUmeng() {
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            AppMethods.getChannelName(this),
            UMConfigure.DEVICE_TYPE_PHONE, null
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL)
        UMConfigure.setLogEnabled(AppMethods.isApkInDebug(this))
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Called after the base context is attached and before onCreate, so secondary dex classes
        // are loadable before any setup runs.
        MultiDex.install(this)
    }
    /**
     * 判断当前是否为应用主进程
     */
    private fun seeIfAppProcess(): Boolean {
        val am: ActivityManager = getSystemService(ACTIVITY_SERVICE) as? ActivityManager
            ?: return false
        val appProcessInfos = am.runningAppProcesses
        val mainProcessName = packageName
        val myPid = android.os.Process.myPid()
        for (info in appProcessInfos) {
            // Both must match; a secondary process has its own pid and a process name that differs
            // from the package name, so it falls through to false.
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }
}
