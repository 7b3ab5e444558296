/*
 * Receives a PermissionRequest to continue or abandon after showing a rationale.
 */
package com.android.base.common

interface PermissionRationale {

    fun showRationaleForPermissions(request: PermissionRequest)
}
