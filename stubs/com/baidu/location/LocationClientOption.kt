// Small stand-in for the unserved third-party Baidu location SDK, written from the app's callers.
package com.baidu.location

/**
 * The settings a [LocationClient] reads. It honours locationMode (which providers may be asked),
 * setOpenGps, scanSpan (>= 1000 ms repeats, else one result per start) and setIsNeedAddress.
 * Coordinates are reported as the platform gives them (WGS84) whatever coorType says; the other
 * setters are accepted and have no effect.
 */
class LocationClientOption {
    enum class LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    var locationMode: LocationMode = LocationMode.Hight_Accuracy
    var coorType: String = "gcj02"
    var scanSpan: Int = 0

    internal var wantsAddress = false
        private set
    internal var gpsAllowed = false
        private set

    fun setIsNeedAddress(isNeed: Boolean) {
        wantsAddress = isNeed
    }

    fun setOpenGps(open: Boolean) {
        gpsAllowed = open
    }

    fun setIsNeedLocationDescribe(isNeed: Boolean) {}

    fun setIsNeedLocationPoiList(isNeed: Boolean) {}

    fun setNeedDeviceDirect(isNeed: Boolean) {}

    fun setLocationNotify(notify: Boolean) {}

    fun setIgnoreKillProcess(ignore: Boolean) {}

    fun SetIgnoreCacheException(ignore: Boolean) {}
}
