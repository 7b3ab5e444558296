/*
 * Contract for a screen that the presenter asks to show the current user's information.
 */
package com.pelravo.app.ui.mine.view

import com.android.base.common.MvpViewCommon

interface UserInfoView:MvpViewCommon {
    fun showUserInfo()
}
