/*
 * Keeps the last known location as Gson JSON in shared preferences under one key, with an
 * in-memory copy that getLocation returns first. setLocation saves a location only if it has a
 * positive latitude and a non-empty city. Otherwise it blanks the key and the copy.
 */
package com.android.common.lbs

import android.text.TextUtils

import com.android.utils.AppInfo
import com.android.utils.BaseSharePreference
import com.android.utils.LogUtils
import com.google.gson.Gson

/**
 * 位置信息的数据管理
 */
object LbsSPManager : BaseSharePreference(AppInfo.appContext) {
    private const val tag = "LbsSPManager"
    private const val _LOCATIONS = "_locations"
    private val mGson by lazy {
        Gson()
    }
    private var location: LocationBean? = null

    fun getLocation(): LocationBean? {
        if (location!=null) {
            LogUtils.d(tag, "获取位置缓存信息成功：$location")
            return location
        }
        var bean: LocationBean? = null
        val locationJson = getDString(_LOCATIONS)
        if (!TextUtils.isEmpty(locationJson)) {
            // While the in-memory copy is null, the stored JSON is parsed again on each call.
            bean = mGson.fromJson(locationJson, LocationBean::class.java)
            LogUtils.d(tag, "获取位置最新信息成功：$bean")
        }
        return bean
    }

    fun setLocation(location: LocationBean?) {
        // Example: a latitude of 0.0 or a null city clears the stored entry instead of saving it.
        if (location == null || location.latitude <= 0 || TextUtils.isEmpty(location.city)) {
            saveData(_LOCATIONS, "")
            LbsSPManager.location = null
            return
        }
        saveData(_LOCATIONS, mGson.toJson(location))
        LbsSPManager.location = location
        LogUtils.d(tag, "缓存位置信息成功：$location")
    }
}
