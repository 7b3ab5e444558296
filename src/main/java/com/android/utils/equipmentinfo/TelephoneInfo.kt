/*
 * Reads device ids for SIM slots 0 and 1. On Android 6 and later it uses the public slot-indexed
 * API; before that it calls getDeviceId(int) by reflection and, for slot 0, falls back to the
 * single-slot id. getDualIMEI combines both slots into one comma-separated string. The object also
 * exposes the serial number and the SIM operator code, and keeps no state between calls apart from
 * a log tag.
 */
package com.android.utils.equipmentinfo

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.android.utils.LogUtils

/**
 *
 * 移动联通的IMEI信息
 *
 */
object TelephoneInfo {
    private val TAG = TelephoneInfo::class.java.simpleName

    /**
     * 获取双卡的IMEI码，有些单卡手机获取时只会返回一个IMEI
     * @param mContext
     * @return strimei imei1,imei2
     */
    fun getDualIMEI(mContext: Context): String {
        // Only non-empty ids are joined: both present gives "A,B", only the second gives "B" with
        // no leading comma, and neither gives an empty string.
        val builderImei = StringBuilder()
        val imei1 = getIMEI1(mContext)
        val imei2 = getIMEI2(mContext)
        if (!TextUtils.isEmpty(imei1)) {
            builderImei.append(imei1)
        }
        if (!TextUtils.isEmpty(imei2)) {
            if (builderImei.isNotEmpty()) {
                builderImei.append(",")
            }
            builderImei.append(imei2)
        }
        return builderImei.toString()
    }

    /**
     * 获取第一个卡槽的IMEI
     * @param mContext
     * @return
     */
    fun getIMEI1(mContext: Context): String? {
        val telephonyManager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Level 23 is Android 6; below it the slot-indexed getDeviceId is reached by reflection in
        // getIMEIBeforeM.
        return if (Build.VERSION.SDK_INT >= 23) {
            getIMEIAfterM(telephonyManager, 0)
        } else {
            getIMEIBeforeM(telephonyManager, 0)
        }
    }


    /**
     * 获取第二个卡槽的IMEI
     * @param mContext
     * @return
     */
    fun getIMEI2(mContext: Context): String? {
        val telephonyManager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return if (Build.VERSION.SDK_INT >= 23) {
            getIMEIAfterM(telephonyManager, 1)
        } else {
            getIMEIBeforeM(telephonyManager, 1)
        }
    }

    /**
     * Android 6及之后获取IMEI
     * @param telephonyManager
     * @param i
     * @return
     */
    private fun getIMEIAfterM(telephonyManager: TelephonyManager, i: Int): String? {
        return try {
            // On a single-slot device only slot 0 has an id, so the second slot gives null.
            if (telephonyManager.phoneCount > 1) {
                telephonyManager.getDeviceId(i)
            } else if (i == 0) {
                telephonyManager.deviceId
            } else {
                null
            }
        } catch (e: Exception) {
            // Exceptions such as a denied permission make the slot report null instead of
            // propagating to getDualIMEI.
            e.printStackTrace()
            null
        }
    }

    /**
     * Android 6之前获取IMEI
     * @param tm
     * @param slot
     * @return
     */
    private fun getIMEIBeforeM(tm: TelephonyManager, slot: Int): String? {
        var result: String? = null
        try {
            //先按照双卡方案获取
            result = getDeviceIdBySlot(tm, slot)
        } catch (e: Exception) {
            LogUtils.e(this::class.java.simpleName, e.toString())
        }

        // An empty or null result for the first slot falls back to the single-slot id.
        if (TextUtils.isEmpty(result) && slot == 0) {
            //再按照单卡方案获取
            result = tm.getDeviceId()
        }
        return result
    }

    /**
     * 获取设备信息
     * @param telephony
     * @param slotID
     * @return
     */
    private fun getDeviceIdBySlot(telephony: TelephonyManager, slotID: Int): String? {
        var result: String? = null
        try {
            // The lookup uses the runtime class of the manager, so a public getDeviceId(int)
            // declared on a subclass is found as well as one on TelephonyManager.
            val telephonyClass = Class.forName(telephony.javaClass.name)
            val parameter = arrayOfNulls<Class<*>>(1)
            parameter[0] = Integer.TYPE
            val getDeviceIdMethod = telephonyClass.getMethod("getDeviceId", *parameter)

            val obParameter = arrayOfNulls<Any>(1)
            obParameter[0] = slotID

            val deviceId = getDeviceIdMethod.invoke(telephony, *obParameter)

            // The result is turned into text with toString; a null result or any reflection
            // failure leaves null, which lets getIMEIBeforeM fall back for slot 0.
            if (deviceId != null) {
                result = deviceId.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(this::class.java.simpleName, e.toString())
        }
        return result
    }

    /**
     * 获取Serial,在Android下相当于序列号
     * @return
     */
    val serialId: String?
        get() {
            var serialId: String?
            try {
                // Level 28 and above read the serial through getSerial, which can throw without
                // the needed permission; the exception is logged and null is returned. Older
                // levels read the Build.SERIAL field.
                if (Build.VERSION.SDK_INT > 27) {    //Android 9
                    serialId = android.os.Build.getSerial()
                } else {
                    serialId = Build.SERIAL
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message ?: e.toString())
                serialId = null
            }
            return serialId
        }

    /**
     * 获取运营商信息
     *
     * @param mContext
     * @return
     */
    fun getOperator(mContext: Context): String {
        // Returns the SIM operator code exactly as the telephony manager reports it, with no
        // fallback or error handling.
        return (mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperator
    }

}
