/*
 * In PermissionActivity, proceed asks the system again and cancel reports failure.
 */
package com.android.base.common

interface PermissionRequest {
    fun proceed()
    fun cancel()
}
