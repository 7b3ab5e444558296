/*
 * Callbacks a presenter uses to end loading and show pending exam targets with a refresh flag.
 */
package com.pelravo.app.ui.survey.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.ExamTarget

interface UnDoneView : MvpViewCommon {
    fun loadingFinish()
    fun showSurveyList(list: MutableList<ExamTarget>?, refresh: Boolean)
}
