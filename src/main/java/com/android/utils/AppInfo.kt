/*
 * Collects application and device information once and serves it through static-style accessors.
 * initApp creates the single instance under a lock. The constructor reads the package version and
 * label and the display metrics, then initDeviceInfo fills the device identifiers from a private
 * preferences file or from device queries. Each companion property reads a field of that instance
 * and throws RuntimeException if initApp has not run. The UI thread and handler belong to
 * whichever thread first calls initApp.
 */
package com.android.utils

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.text.TextUtils
import com.android.utils.equipmentinfo.TelephoneInfo
import com.android.utils.equipmentinfo.WifiInfoUtils

/**
 * The constructor is private, so the only way to create an instance is initApp, which keeps a
 * single instance per process.
 */
class AppInfo private constructor(private val app: Application) {
    /**
     * Captured in the constructor, so it is the thread that ran initApp, not necessarily the main
     * thread.
     */
    private val uiThread: Thread
    /**
     * The no-argument Handler binds to the current thread's Looper, so initApp must run on a
     * thread that has one, or construction throws.
     */
    private val uiHandler: Handler
    private var appName = ""
    private var versionName = ""
    private var versionCode = 0
    private var screen = ""
    private var density = 0f
    private var screenResolution = 0
    private var screenWidthForPortrait = 0  //竖屏 横向宽度
    private var screenHeightForPortrait = 0  //竖屏 纵向高度
    private var imei: String? = ""  //IMEI
    private var mac: String? = ""
    private var operator: String? = "" //运营商

    init {
        uiThread = Thread.currentThread()
        uiHandler = Handler()
        try {
            val packInfo = app.packageManager.getPackageInfo(app.packageName, 0)
            versionName = packInfo.versionName
            versionCode = packInfo.versionCode
            appName = app.resources.getString(packInfo.applicationInfo.labelRes)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        initScreenInfo()
    }

    private fun initScreenInfo() {
        // A non-zero density means the metrics were already read. Since init runs once per
        // instance, this only matters if the method is called again.
        if (density != 0f) {
            return
        }
        val appContext = app.applicationContext
        val resources = appContext.resources
        val dm = resources.displayMetrics
        density = dm.density
        // For a 1080x1920 display this gives "1080*1920" and a resolution of 2073600.
        screen = "${dm.widthPixels}*${dm.heightPixels}"
        screenResolution = dm.widthPixels * dm.heightPixels
        // Orientation is normalised: a landscape 1920x1080 reading still yields portrait width
        // 1080 and height 1920.
        if (dm.heightPixels >= dm.widthPixels) {
            screenWidthForPortrait = dm.widthPixels
            screenHeightForPortrait = dm.heightPixels
        } else {
            screenWidthForPortrait = dm.heightPixels
            screenHeightForPortrait = dm.widthPixels
        }
    }

    /**
     * Loads cached device identifiers from preferences and fills in any missing
     * or invalid ones from the device, falling back to a generated identifier.
     */
    fun initDeviceInfo(context: Context) {
        if (instance == null) {
            throw RuntimeException("AppInfo has not init")
        }
        // Cached values are read first, and device queries run only for missing or invalid ones.
        // Any exception is logged and leaves the fields as set so far.
        try {
            val devicePreferences = context.getSharedPreferences("_device_info", Context.MODE_PRIVATE)
            instance!!.imei = devicePreferences.getString("_device_info_IMEI", "")
            instance!!.operator = devicePreferences.getString("_device_info_SimOperator", "")
            instance!!.mac = devicePreferences.getString("_device_info_mac", "")

            // The operator is refreshed only when empty, not checked for validity like IMEI and
            // MAC.
            if (TextUtils.isEmpty(instance!!.operator)) {
                instance!!.operator = TelephoneInfo.getOperator(instance!!.app)
                devicePreferences.edit().putString("_device_info_SimOperator", instance!!.operator).apply()
            }

            if (AppMethods.invalidImeiOrMac(instance!!.imei!!)) {
                instance!!.imei = TelephoneInfo.getDualIMEI(context)
                devicePreferences.edit().putString("_device_info_IMEI", instance!!.imei).apply()
            }

            if (AppMethods.invalidImeiOrMac(instance!!.mac!!)) {
                instance!!.mac = WifiInfoUtils.getLocalMacAddress(instance!!.app)
                devicePreferences.edit().putString("_device_info_mac", instance!!.mac).apply()
            }

            // From here on, the fallbacks are not written to preferences, so they are worked out
            // again on each launch.
            if (AppMethods.invalidImeiOrMac(instance!!.mac!!)) {
                instance!!.mac = TelephoneInfo.serialId
            }

            // An unusable IMEI falls back to the MAC value, which may itself be the serial
            // fallback.
            if (AppMethods.invalidImeiOrMac(instance!!.imei!!)) {
                instance!!.imei = instance!!.mac
            }

            // If the IMEI is still invalid, IMEI and MAC each take a separate call to
            // getUniqueIdentificationStr.
            if (AppMethods.invalidImeiOrMac(instance!!.imei!!)) {
                instance!!.imei = AppMethods.getUniqueIdentificationStr()
                instance!!.mac = AppMethods.getUniqueIdentificationStr()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * This is a public var, so anything that sets it bypasses initApp and initDeviceInfo.
         */
        var instance: AppInfo? = null


        /**
         * The lock makes concurrent first calls create one instance, and later calls do nothing.
         */
        @Synchronized
        fun initApp(application: Application) {
            if (instance == null) {
                instance = AppInfo(application)
                instance!!.initDeviceInfo(application)
            }
        }

        val appContext: Context
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.app
            }

        /**
         * Both properties would otherwise compile to a getter named getAppContext. The JvmName
         * gives this one a distinct JVM name, so the class compiles and Java sees AppContext().
         */
        @get:JvmName("AppContext") val AppContext: Context get() = appContext

        val UIThread: Thread
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.uiThread
            }

        val UIHandler: Handler
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.uiHandler
            }

        val appName: String
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.appName
            }
        val versionName: String
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.versionName
            }
        val versionCode: Int
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.versionCode
            }
        val screenMsg: String
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.screen
            }
        val density: Float
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.density
            }
        val screenResolution: Int
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.screenResolution
            }


        val screenWidthForPortrait: Int
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.screenWidthForPortrait
            }


        val screenHeightForPortrait: Int
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.screenHeightForPortrait
            }

        /**
         * This holds whatever initDeviceInfo settled on, which may be a cached value, a device
         * value or a generated identifier.
         */
        val IMEI: String
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.imei!!
            }

        val mac: String
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.mac!!
            }

        val operator: String
            get() {
                if (instance == null) {
                    throw RuntimeException("AppInfo has not init")
                }
                return instance!!.operator!!
            }

    }

}
