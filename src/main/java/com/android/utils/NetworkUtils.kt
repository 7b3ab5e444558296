/*
 * Answers whether the device has a usable network, Wi-Fi or cellular connection, each function
 * choosing by API level. From Android 6.0 only the active network counts and it must carry the
 * validated capability; on 5.x every network is scanned and any connected one of the wanted
 * transport counts; below that the active NetworkInfo decides. Each call reads current system
 * state and nothing is cached.
 */
package com.android.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

object NetworkUtils {

    fun isNetworkAvailable(mContext: Context): Boolean {
        // If the service is missing or not a ConnectivityManager, the result is false.
        val connMgr = mContext.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connMgr.activeNetwork ?: return false
            val nc = connMgr.getNetworkCapabilities(network)
            // Validated means the system confirmed internet access on that network, so a network
            // that is connected but not validated, such as one behind a sign-in page, gives false
            // here while the older branches would count it.
            return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // noinspection deprecation
            val networkInfo = connMgr.activeNetworkInfo
            // Any connected network counts here, not only the active one, so a background network
            // can make this true.
            val networks = connMgr.allNetworks
            if (networks != null) {
                for (network in networks) {
                    // noinspection deprecation
                    val ni: NetworkInfo = connMgr.getNetworkInfo(network)
                    // noinspection deprecation
                    if (ni.isConnected) return true
                }
            }
            return false
        }
        // noinspection deprecation
        val networkInfo = connMgr.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    fun isWifiConnected(mContext: Context): Boolean {
        val connMgr = mContext.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connMgr.activeNetwork ?: return false
            val nc = connMgr.getNetworkCapabilities(network)
            // Both must hold on the active network, so an active cellular network gives false even
            // while Wi-Fi is also connected.
            val hasWifi = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            val hasInternet = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            return hasWifi && hasInternet
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // noinspection deprecation
            val networkInfo = connMgr.activeNetworkInfo
            val networks = connMgr.allNetworks
            if (networks != null) {
                for (network in networks) {
                    val nc = connMgr.getNetworkCapabilities(network)
                    // Networks are filtered by Wi-Fi transport first; only those have their
                    // NetworkInfo checked for a connection.
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        // noinspection deprecation
                        val ni: NetworkInfo = connMgr.getNetworkInfo(network)
                        // noinspection deprecation
                        if (ni.isConnected) return true
                    }
                }
            }
            return false
        }
        // noinspection deprecation
        val networkInfo = connMgr.activeNetworkInfo
        // Before 5.0 only the active network's type is checked, so a connected but inactive Wi-Fi
        // is not seen.
        return networkInfo != null
                && networkInfo.isConnected
                && networkInfo.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * Mirrors isWifiConnected with the cellular transport and TYPE_MOBILE in place of Wi-Fi.
     */
    fun isCellularConnected(mContext: Context): Boolean {
        val connMgr = mContext.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connMgr.activeNetwork ?: return false
            val nc = connMgr.getNetworkCapabilities(network)
            val hasCellularTransport = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            val hasInternetCapability = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            return hasCellularTransport && hasInternetCapability
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // noinspection deprecation
            val networkInfo = connMgr.activeNetworkInfo
            val networks = connMgr.allNetworks
            if (networks != null) {
                for (network in networks) {
                    val nc = connMgr.getNetworkCapabilities(network)
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        // noinspection deprecation
                        val ni: NetworkInfo = connMgr.getNetworkInfo(network)
                        // noinspection deprecation
                        if (ni.isConnected) return true
                    }
                }
            }
            return false
        }
        // noinspection deprecation
        val networkInfo = connMgr.activeNetworkInfo
        return networkInfo != null
                && networkInfo.isConnected
                && networkInfo.type == ConnectivityManager.TYPE_MOBILE
    }
}
