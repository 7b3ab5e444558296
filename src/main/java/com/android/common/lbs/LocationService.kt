/*
 * On each start intent, calls startLocation on a lazily built helper from the IntentService worker
 * thread; binding is not supported.
 */
package com.android.common.lbs

import android.app.IntentService
import android.content.Intent
import android.os.IBinder

/**
 * 获取位置信息
 */
class LocationService : IntentService("LocationService") {
    private val mLocationHelper by lazy {
        LocationHelper(this.applicationContext)
    }
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onHandleIntent(intent: Intent?) {
        mLocationHelper.startLocation()
    }
}
