/*
 * Contract a completed-exam list screen implements to receive pages and load-end signals.
 */
package com.pelravo.app.ui.psychometry.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.ExamTarget

/**
 * 已完成的测评列表的view
 */
interface DoneView : MvpViewCommon {

    fun showPsychometryList(list: List<ExamTarget>?, refresh: Boolean)

    fun loadingFinish()
}
