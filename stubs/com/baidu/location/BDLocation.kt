// Small stand-in for the unserved third-party Baidu location SDK, written from the app's callers.
package com.baidu.location

/**
 * One result of a [LocationClient]. A failure (see [locType]) has 0.0 coordinates; a result
 * without an address has an [Address] whose fields are all null.
 */
class BDLocation(
    val locType: Int,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val address: Address = Address()
) {
    companion object {
        /** A fix from the GPS provider. */
        const val TypeGpsLocation = 61
        /** No provider had a location: nothing to locate from. */
        const val TypeCriteriaException = 62
        /** A fix from any other provider (network, passive, fused). */
        const val TypeNetWorkLocation = 161
        /** Kept for the callers; the stand-in has no server and never reports it. */
        const val TypeServerError = 167
        /** Kept for the callers; the stand-in has no network positioning and never reports it. */
        const val TypeNetWorkException = 63
    }
}
