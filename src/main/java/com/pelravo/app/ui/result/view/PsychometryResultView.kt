/*
 * The view side of a paged exam target list whose page choices can change.
 */
package com.pelravo.app.ui.result.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.ExamTarget

interface PsychometryResultView : MvpViewCommon {
    fun showPsychometryList(list: List<ExamTarget>?)
    fun changePageList()
}
