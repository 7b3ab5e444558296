/*
 * Receives one page of warnings and is told when the page numbers change.
 */
package com.pelravo.app.ui.result.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.PsychometryWarn

interface WarnView : MvpViewCommon {
    fun showPsychometryWarnList(list: List<PsychometryWarn>?)
    fun changePageList()
}
