/*
 * Handler PermissionActivity calls for a denial with no rationale left to show.
 */
package com.android.base.common

interface PermissionNeverAskAgain {
    fun onNeverAskAgain()
}
