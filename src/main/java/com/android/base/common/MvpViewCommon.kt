/*
 * View contract whose only member returns a Dialog for progress display.
 */
package com.android.base.common

import android.app.Dialog

interface MvpViewCommon {
    fun getProgress(): Dialog
}
