// Small stand-in for the unserved third-party Baidu location SDK, written from the app's callers.
package com.baidu.location

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Reports where the device is, from the platform instead of Baidu's service: the newest last-known
 * location among the enabled providers the option allows, with the platform Geocoder's address
 * when the option asks for one. start() looks it up on a worker thread and hands the result to
 * every registered listener on the main thread; with a scanSpan of at least 1000 ms it repeats
 * every scanSpan until stop(). When no provider has a location the result has locType
 * [BDLocation.TypeCriteriaException].
 */
class LocationClient(context: Context) {
    private val appContext: Context = context.applicationContext ?: context
    private val listeners = CopyOnWriteArrayList<BDAbstractLocationListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val lock = Any()
    private var worker: ScheduledExecutorService? = null

    @Volatile
    private var started = false

    /** Bumped by every start and stop, so a result from an earlier run is dropped. */
    @Volatile
    private var run = 0

    /** Read when start() is called. */
    var locOption: LocationClientOption = LocationClientOption()

    fun registerLocationListener(listener: BDAbstractLocationListener) {
        listeners.addIfAbsent(listener)
    }

    fun unRegisterLocationListener(listener: BDAbstractLocationListener) {
        listeners.remove(listener)
    }

    fun isStarted(): Boolean = started

    fun start() {
        synchronized(lock) {
            if (started) return
            started = true
            val thisRun = ++run
            val option = locOption
            val executor = Executors.newSingleThreadScheduledExecutor { r ->
                Thread(r, "LocationClient").apply { isDaemon = true }
            }
            worker = executor
            val task = Runnable { deliver(thisRun, locate(option)) }
            if (option.scanSpan >= 1000) {
                executor.scheduleWithFixedDelay(task, 0, option.scanSpan.toLong(), TimeUnit.MILLISECONDS)
            } else {
                executor.execute(task)
            }
        }
    }

    fun stop() {
        synchronized(lock) {
            if (!started) return
            started = false
            run++
            worker?.shutdownNow()
            worker = null
        }
    }

    private fun deliver(thisRun: Int, location: BDLocation) {
        mainHandler.post {
            if (started && run == thisRun) {
                // A listener may unregister others (or itself) while this loop runs.
                for (listener in listeners) {
                    if (listeners.contains(listener)) {
                        listener.onReceiveLocation(location)
                    }
                }
            }
        }
    }

    private fun locate(option: LocationClientOption): BDLocation {
        val manager = appContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return BDLocation(BDLocation.TypeCriteriaException)
        val providers = try {
            manager.getProviders(true)
        } catch (e: SecurityException) {
            emptyList<String>()
        }
        var best: Location? = null
        for (provider in providers) {
            if (!allowed(provider, option)) continue
            val last = try {
                manager.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
            if (last != null && (best == null || last.time > best.time)) {
                best = last
            }
        }
        if (best == null) {
            return BDLocation(BDLocation.TypeCriteriaException)
        }
        val type = if (best.provider == LocationManager.GPS_PROVIDER) {
            BDLocation.TypeGpsLocation
        } else {
            BDLocation.TypeNetWorkLocation
        }
        val address = if (option.wantsAddress) addressOf(best) else Address()
        return BDLocation(type, best.latitude, best.longitude, address)
    }

    private fun allowed(provider: String, option: LocationClientOption): Boolean =
        if (provider == LocationManager.GPS_PROVIDER) {
            option.gpsAllowed && option.locationMode != LocationClientOption.LocationMode.Battery_Saving
        } else {
            option.locationMode != LocationClientOption.LocationMode.Device_Sensors
        }

    /** An address with null fields when there is no geocoder or it finds nothing. */
    @Suppress("DEPRECATION")
    private fun addressOf(location: Location): Address {
        if (!Geocoder.isPresent()) return Address()
        val found = try {
            Geocoder(appContext, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: IOException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
        val first = found?.firstOrNull() ?: return Address()
        return Address(
            province = first.adminArea,
            city = first.locality ?: first.subAdminArea,
            address = if (first.maxAddressLineIndex >= 0) first.getAddressLine(0) else null
        )
    }
}
