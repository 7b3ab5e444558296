/*
 * Receives an office tree to show and a signal that loading has finished.
 */
package com.pelravo.app.ui.login.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.Office

interface OfficeChooseView : MvpViewCommon {
    fun showOfficeList(officeTree: List<Office>)

    fun loadingFinish()
}
