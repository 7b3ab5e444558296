/*
 * Contract a change-password screen implements so its presenter can report a successful change.
 */
package com.pelravo.app.ui.mine.view

import com.android.base.common.MvpViewCommon

interface ChangePasswordView:MvpViewCommon {
    fun changePasswordSuc()
}
