package com.android.common.lbs

/**
 * 位置信息
 * Defaults on every field give the no-argument constructor that LocationHelper and Gson use.
 */
data class LocationBean(
    var latitude: Double = 0.0,     // 纬度
    var longitude: Double = 0.0,    // 经度
    var province: String? = null,   // 省
    var city: String? = null,       // 市
    var address: String? = null     // 详细地址
)
