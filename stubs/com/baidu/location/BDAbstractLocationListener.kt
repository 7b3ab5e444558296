// Small stand-in for the unserved third-party Baidu location SDK, written from the app's callers.
package com.baidu.location

/** Receives the results of a [LocationClient], on the main thread. */
abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(bdlocation: BDLocation?)
}
