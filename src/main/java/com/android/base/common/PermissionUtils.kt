/*
 * Wraps the platform's runtime-permission checks for several permissions at once, with no state.
 * hasSelfPermissions and verifyPermissions pass only when every entry is granted.
 * shouldShowRequestPermissionRationale passes as soon as any one permission needs an explanation.
 */
package com.android.base.common

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * 运行时权限工具类
 */
object PermissionUtils {

    /**
     * 是否已获得全部权限
     */
    fun hasSelfPermissions(context: Context, vararg permissions: String): Boolean {
        // No permissions at all counts as granted.
        for (permission in permissions) {
            // Stops at the first permission that is not granted, so a second, denied entry makes
            // the whole call false without checking the rest.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * 是否需要向用户解释申请权限的原因（任一权限需要即为true）
     */
    fun shouldShowRequestPermissionRationale(activity: Activity, vararg permissions: String): Boolean {
        for (permission in permissions) {
            // With no permissions passed, the loop never runs and the answer is false, the
            // opposite of hasSelfPermissions on an empty list.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true
            }
        }
        return false
    }

    /**
     * 检查申请结果是否全部通过
     */
    fun verifyPermissions(vararg grantResults: Int): Boolean {
        // An empty result means the request was interrupted, so it is not a grant.
        if (grantResults.isEmpty()) {
            return false
        }
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
}
