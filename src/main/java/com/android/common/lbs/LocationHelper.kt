/*
 * Wraps one process-wide Baidu LocationClient, kept in the companion object and created by the
 * first helper with high-accuracy, bd09ll, 30-second scan options. startLocation registers either
 * the caller's listener or the built-in one, then starts the client. The built-in listener turns
 * an accepted result into a LocationBean, saves it through LbsSPManager and stops locating, so a
 * start without a listener saves one fix. stopLocation unregisters both listeners and stops the
 * client. Client creation, start and stop all run under objLock. Start does nothing if the client
 * is already running, and stop does nothing if it is not.
 */
package com.android.common.lbs

import android.content.Context

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.android.utils.LogUtils

class LocationHelper(context: Context) {
    companion object {
        /**
         * Static, so later helpers reuse it and only the first construction's context and options
         * take effect.
         */
        private var client: LocationClient? = null

        /**
         * Shared like the client, so two helpers do not both create it.
         */
        private val objLock = Any()
    }

    val tag = "LocationHelper"

    init {
        synchronized(objLock) {
            if (client == null) {
                // The application context is kept because the client lives in a static field
                // beyond any single caller.
                client = LocationClient(context.applicationContext)
                val option = LocationClientOption().apply {
                    /**
                     * LocationMode.Hight_Accuracy：高精度；
                     * LocationMode. Battery_Saving：低功耗；
                     * LocationMode. Device_Sensors：仅使用设备；
                     */
                    locationMode = LocationClientOption.LocationMode.Hight_Accuracy
                    /**
                     * 可选，设置返回经纬度坐标类型，默认gcj02
                     * gcj02：国测局坐标；
                     * bd09ll：百度经纬度坐标；
                     * bd09：百度墨卡托坐标；
                     * 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
                     */
                    coorType = "bd09ll"
                    /**
                     * 可选，设置发起定位请求的间隔，需要大于等于1000ms才是有效的
                     */
                    scanSpan = 30 * 1000
                    /**
                     * 可选，设定是否需要地址信息，默认不需要
                     */
                    setIsNeedAddress(true)
                    /**
                     * 可选，设置是否需要地址描述
                     */
                    setIsNeedLocationDescribe(true)
                    /**
                     * 可选，设置是否需要设备方向结果
                     */
                    setNeedDeviceDirect(false)
                    /**
                     * 可选，是否当gps有效时按照1/scanSpan的频率输出gps结果，默认为false
                     */
                    setLocationNotify(false)
                    /**
                     *  可选，定位SDK内部是一个service，并放到了独立进程
                     *  设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
                     */
                    setIgnoreKillProcess(true)
                    /**
                     *  可选，设置是否收集Crash信息，默认收集，即参数为false
                     */
                    SetIgnoreCacheException(false)
                    /**
                     * 可选，设置是否使用gps
                     */
                    setOpenGps(true)
                    /**
                     * 可选，是否需要位置描述信息
                     */
                    setIsNeedLocationDescribe(true)
                    /**
                     * 可选，是否需要当前位置周边POI信息
                     */
                    setIsNeedLocationPoiList(true)
                }
                // These options are applied only here, when the client is first created; later
                // helpers get the existing client unchanged.
                client!!.locOption = option
            }
        }
    }

    /**
     * Lazy, so unregisterListener is passed the very object that registerListener was given.
     */
    private val mLocationListener: BDAbstractLocationListener by lazy {
        object : BDAbstractLocationListener() {
            override fun onReceiveLocation(bdlocation: BDLocation?) {
                // A null result or a failed one (server, network or criteria error) is ignored and
                // locating goes on, so it is retried at the next 30 s scan.
                if (bdlocation != null && bdlocation.locType != BDLocation.TypeServerError
                    && bdlocation.locType != BDLocation.TypeNetWorkException
                    && bdlocation.locType != BDLocation.TypeCriteriaException) {
                    /**
                     * TypeGpsLocation         = 61    GPS定位结果
                     * TypeNetWorkLocation     = 161   网络定位结果
                     * TypeOffLineLocation     = 66    离线定位结果
                     * TypeServerError         = 167   服务端网络定位失败
                     * TypeNetWorkException    = 63    网络不同导致定位失败
                     * TypeCriteriaException   = 62    无法获取有效定位依据导致定位失败
                     */
                    val locationBean = LocationBean()
                    locationBean.latitude = bdlocation.latitude
                    locationBean.longitude = bdlocation.longitude
                    // Without an address, province, city and address keep their LocationBean
                    // values. If the city is then empty, setLocation clears the cache instead of
                    // saving.
                    if (bdlocation.address != null) {
                        locationBean.province = bdlocation.address.province
                        locationBean.city = bdlocation.address.city
                        locationBean.address = bdlocation.address.address
                    }
                    // The log below reads back the in-memory copy just set, or null if setLocation
                    // rejected the bean.
                    LbsSPManager.setLocation(locationBean)
                    LogUtils.d(tag, "获取位置信息成功：${LbsSPManager.getLocation()}")
                    // Stopping here makes the built-in listener one-shot: it unregisters itself
                    // and any user listener from inside its own callback.
                    stopLocation()
                }
            }

        }
    }
    /**
     * Held so stopLocation can unregister the listener passed to startLocation.
     */
    private var userLocationListener: BDAbstractLocationListener? = null

    private fun registerListener(listener: BDAbstractLocationListener?) {
        if (listener != null) {
            // The !! relies on init having created the shared client before any register call.
            client!!.registerLocationListener(listener)
        }
    }

    private fun unregisterListener(listener: BDAbstractLocationListener?) {
        if (listener != null) {
            client!!.unRegisterLocationListener(listener)
        }
    }

    /**
     * 开启定位
     */
    fun startLocation(listener: BDAbstractLocationListener? = null) {
        synchronized(objLock) {
            // A second start while the client runs is ignored, and its listener is neither
            // registered nor stored.
            if (client != null && !client!!.isStarted()) {
                // Each start registers exactly one of the two listeners.
                if (listener == null) {
                    registerListener(mLocationListener)
                } else {
                    userLocationListener = listener
                    registerListener(userLocationListener)
                }
                client!!.start()
            }
        }
    }

    /**
     * 只在需要的时候去定位，不需要时就停止定位
     */
    fun stopLocation() {
        synchronized(objLock) {
            if (client != null && client!!.isStarted()) {
                // Both listeners are removed because stopLocation does not track which one
                // startLocation registered.
                unregisterListener(mLocationListener)
                if (userLocationListener != null) {
                    unregisterListener(userLocationListener)
                }
                client!!.stop()
            }
        }
    }

}
