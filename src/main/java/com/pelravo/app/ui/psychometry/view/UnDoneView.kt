/*
 * Contract an unfinished-exam list screen implements to receive pages and load-end signals.
 */
package com.pelravo.app.ui.psychometry.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.ExamTarget

/**
 * 未完成的测评列表的view
 */
interface UnDoneView : MvpViewCommon {

    fun showPsychometryList(list: List<ExamTarget>?, refresh: Boolean)

    fun loadingFinish()
}
