/*
 * View contract for the counselor picker: it receives each page of users with the refresh flag,
 * plus a loading-finished signal.
 */
package com.pelravo.app.ui.message.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.User

interface ChooseCounselorView : MvpViewCommon {
    fun showCounselorList(list: List<User>?, refresh: Boolean)

    fun loadingFinish()
}
