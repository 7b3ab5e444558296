/*
 * Permission result callback; fail does nothing unless it is overridden.
 */
package com.android.base.common

import android.content.Context

interface PermissionCallBack {
    fun success()
    fun fail(context:Context) {}
}
