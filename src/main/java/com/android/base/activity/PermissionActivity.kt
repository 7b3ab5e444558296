/*
 * Runs runtime permission requests and routes their results to callbacks. getPermissions stores
 * the callback and the never-ask-again handler in fields. It then either reports success at once,
 * hands control to the rationale, or asks the system. Later, onRequestPermissionsResult reads
 * those fields to report success, failure or never-ask-again. Only one request is tracked at a
 * time: every call shares one request code, and a new call replaces the stored handlers.
 */
package com.android.base.activity

import android.app.Activity
import android.content.Context
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.android.base.common.PermissionCallBack
import com.android.base.common.PermissionNeverAskAgain
import com.android.base.common.PermissionRationale
import com.android.base.common.PermissionRequest
import com.android.base.common.PermissionUtils

abstract class PermissionActivity : FragmentActivity() {

    /**
     * These hold the handlers of the latest getPermissions call until its result arrives.
     */
    private var permissionCallBack: PermissionCallBack? = null
    private var neverAskAgain: PermissionNeverAskAgain? = null

    companion object {
        /**
         * Results carrying any other code are passed to super but otherwise ignored.
         */
        private const val REQUEST_PERMISSION_CODE = 0x1111
    }

    fun getPermissions(permissions: Array<String>, callback: PermissionCallBack,
                       rationale: PermissionRationale? = null,
                       neverAskAgain: PermissionNeverAskAgain? = null) {
        permissionCallBack = callback
        this.neverAskAgain = neverAskAgain

        // When PermissionUtils reports the permissions as held, success is called synchronously
        // and no system dialog appears.
        if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
            callback.success()
            return
        }

        // With no rationale required, the system is asked directly. With a rationale required but
        // no handler, the last branch asks directly as well.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CODE)
        } else if (rationale != null) {
            rationale.showRationaleForPermissions(object : PermissionRequest {
                override fun proceed() {
                    ActivityCompat.requestPermissions(this@PermissionActivity, permissions,
                            REQUEST_PERMISSION_CODE)
                }

                override fun cancel() {
                    // Cancelling reports failure without asking the system, and neverAskAgain is
                    // not consulted.
                    callback.fail(this@PermissionActivity)
                }
            })
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                permissionCallBack?.success()
            } else {
                // A denial that PermissionUtils no longer marks for a rationale goes to
                // neverAskAgain when one was supplied. Any other denial, or any denial without
                // that handler, calls fail with this activity as the context.
                if (neverAskAgain != null && !PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) {
                    neverAskAgain?.onNeverAskAgain()
                } else {
                    permissionCallBack?.fail(this)
                }
            }
        }
    }
}
