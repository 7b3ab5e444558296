/*
 * Maps a SIM slot number to a subscription id through the telephony content provider, and reads
 * the subscriber id for a subscription by reflectively calling a TelephonyManager overload chosen
 * by API level. The two functions keep no state; a caller can pass the result of getSubId into
 * getSubscriberId.
 */
package com.android.utils.equipmentinfo

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.BaseColumns
import android.telephony.TelephonyManager

import com.android.utils.LogUtils

/**
 *
 * SIM卡信息
 *
 */
object SimCardInfo {
    /**
     * 通过slotId来得到subId
     *
     * @param simId
     * @param mContext
     * @return subId，查询不到时返回-1
     */
    fun getSubId(simId: Int, mContext: Context): Int {
        val uri = Uri.parse("content://telephony/siminfo")
        var cursor: Cursor? = null
        val contentResolver = mContext.contentResolver
        try {
            // Selects the _ID of rows whose sim_id equals the slot, passed as a bound argument;
            // only the first matching row is read, so any further matches are ignored.
            cursor = contentResolver.query(
                uri, arrayOf(
                    BaseColumns._ID,
                    "sim_id"
                ), "sim_id = ?", arrayOf("" + simId.toString()), null
            )
            return if (cursor != null && cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndex(BaseColumns._ID))
            } else {
                -1
            }
        } catch (e: Exception) {
            // Any query failure, such as a missing provider or a denied permission, is logged and
            // reported as -1, the same as no matching row.
            LogUtils.e(this::class.java.simpleName, e.toString())
            return -1
        } finally {
            cursor?.close()
        }
    }

    /**
     * 通过subId得到imsi
     *
     * @param subId
     * @param mContext
     * @return
     */
    fun getSubscriberId(subId: Int, mContext: Context): String? {
        var result: String? = null
        val manager = mContext.applicationContext
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        try {
            // API 21 declares the overload with a long parameter and later levels one with an int,
            // so the parameter type must match or getMethod throws; below 21 no reflection is
            // tried.
            if (Build.VERSION.SDK_INT >= 21) {
                if (Build.VERSION.SDK_INT == 21) {
                    val method = manager.javaClass.getMethod(
                        "getSubscriberId",
                        java.lang.Long.TYPE
                    )
                    result = method.invoke(manager, subId.toLong()) as String
                } else {
                    val method = manager.javaClass.getMethod(
                        "getSubscriberId",
                        Integer.TYPE
                    )
                    result = method.invoke(manager, subId) as String
                }
            }
        } catch (e: Exception) {
            LogUtils.e(this::class.java.simpleName, e.toString())
        }

        // A null from reflection, or a failure caught above, falls back to the subscriber id of
        // the default subscription.
        if (result == null) {
            result = manager.subscriberId
        }

        return result
    }
}
