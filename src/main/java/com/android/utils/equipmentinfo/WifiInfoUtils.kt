/*
 * Gathers Wi-Fi and network details: the device MAC address, whether Wi-Fi is on, the current
 * connection info and the local IPv4 address. The MAC is looked up once and cached in the object
 * for later calls. Before Android 6 it is read through WifiManager, and from Android 6 on from the
 * wlan0 network interface. The IP lookup first asks ConnectivityManager for the active network
 * type, then either converts the Wi-Fi address integer to dotted text or scans all network
 * interfaces.
 */
package com.android.utils.equipmentinfo

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build

import com.android.utils.LogUtils

import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections
import java.util.Enumeration

/**
 *
 * WIFI信息
 *
 */
object WifiInfoUtils {
    private val TAG = WifiInfoUtils::class.java.simpleName
    /**
     * Holds the first MAC result, including the fallback address, for the life of the process;
     * nothing here resets it.
     */
    private var macAddress: String? = null

    /**
     * 获取本地Mac地址
     *
     *
     * Android 6.0 之前（不包括6.0）
     * 必须的权限 <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />
     *
     *
     * Android 6.0 - Android 7.0
     * 必须的权限 <uses-permission android:name="android.permission.INTERNET" />
     */
    fun getLocalMacAddress(mContext: Context): String {
        // After the first call the cached value is returned without a new lookup, so a lookup that
        // produced the fallback keeps returning it.
        if (macAddress != null) {
            return macAddress!!
        }
        macAddress = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getMacAddressBeforeM(mContext)
        } else {
            getMacAddressAfterM()
        }
        return macAddress!!
    }

    /**
     * Android 6.0 （M）之后获取Mac地址
     * @return
     */
    private fun getMacAddressAfterM(): String {
        val builder = StringBuilder()
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only an interface named wlan0, compared ignoring case, is used; the first one
                // with a non-empty hardware address is returned.
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue
                val macBytes = nif.hardwareAddress ?: continue
                if (macBytes.isEmpty()) continue
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, so bytes 0x0A and
                    // -1 give "0A:FF:", and the trailing colon is then removed to give "0A:FF".
                    builder.append(String.format("%02X:", b))
                }
                if (builder.isNotEmpty()) {
                    builder.deleteCharAt(builder.length - 1)
                }
                return builder.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, e.message ?: e.toString())
        }
        // Reached when no wlan0 interface has an address or when listing the interfaces throws.
        return "02:00:00:00:00:00"
    }

    /**
     * Android 6.0 （M）之前（不含6.0）获取Mac地址
     * @return
     */
    private fun getMacAddressBeforeM(mContext: Context): String {
        var macAddress = "02:00:00:00:00:00"
        val manager =
            mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        manager?.run {
            val wifiInfo = connectionInfo
            if (wifiInfo != null) {
                // This may be null on some devices, which keeps the fallback address.
                macAddress = wifiInfo.macAddress ?: macAddress
            }
        }

        return macAddress
    }

    /**
     * WiFi是否打开
     *
     * @param mContext
     * @return
     */
    fun isWifiEnable(mContext: Context): Boolean {
        val manager =
            mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        manager?.run {
            // Any state other than enabled, including enabling or unknown, counts as off, and so
            // does a missing service.
            if (manager.wifiState == WifiManager.WIFI_STATE_ENABLED) {
                return true
            }
        }
        return false
    }

    /**
     * WiFi信息
     *
     * @param mContext
     * @return 当前网络信息类
     */
    fun getWifiInfo(mContext: Context): WifiInfo? {
        val wifiManager =
            mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return wifiManager?.connectionInfo
    }

    /**
     * 获取IP地址 上网方式（WiFi，移动网络）
     * @param context
     * @return
     */
    fun getIpAddressByNetworkType(context: Context): String {
        var ip = ""
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetInfo = connManager?.activeNetworkInfo
        // No active network, or one that is not connected, gives an empty string; every non-Wi-Fi
        // type goes through the interface scan.
        if (activeNetInfo != null && activeNetInfo.isConnected) {
            if (activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
                ip = getIpAddress4Wifi(context)
            } else {
                ip = getIpAddress4MobileNet()
            }
        }
        return ip
    }

    /**
     * 获取移动网络Ip地址
     * @return
     */
    private fun getIpAddress4MobileNet(): String {
        try {
            val en: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val networkInterface = en.nextElement()
                val addresses = networkInterface.inetAddresses
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    // Returns the first IPv4 address that is not loopback, in enumeration order
                    // over all interfaces, so the result is not limited to a mobile interface.
                    if (!address.isLoopbackAddress
                        && address is Inet4Address
                    ) {
                        return address.getHostAddress().toString()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }


    /**
     * 获取WiFi Ip地址
     * @param context
     * @return
     */
    private fun getIpAddress4Wifi(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        var ipAddress = ""
        // With Wi-Fi turned off the address stays empty, even when the active network type was
        // Wi-Fi.
        if (wifiManager.isWifiEnabled) {
            val wifiInfo = wifiManager.connectionInfo
            ipAddress = intToIp(wifiInfo.ipAddress)
        }
        return ipAddress
    }

    private fun intToIp(ip: Int): String {
        return ((ip and 0xFF).toString() + "." + (ip shr 8 and 0xFF) + "." + (ip shr 16 and 0xFF) + "."
                + (ip shr 24 and 0xFF))
    }

}
