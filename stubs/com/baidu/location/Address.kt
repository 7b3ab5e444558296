// Small stand-in for the unserved third-party Baidu location SDK, written from the app's callers.
package com.baidu.location

/**
 * The address of a [BDLocation], from the platform Geocoder: province is its adminArea, city its
 * locality (or subAdminArea when there is no locality), address its first address line. Every
 * field is null when no address is known.
 */
class Address(
    val province: String? = null,
    val city: String? = null,
    val address: String? = null
)
