/*
 * Callbacks the undone-list presenter uses to deliver a page and signal that a request has
 * finished.
 */
package com.pelravo.app.ui.investigation.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.ExamTarget

interface UnDoneView : MvpViewCommon {
    fun loadingFinish()

    fun showInvestigationList(list: List<ExamTarget>?, refresh: Boolean)
}
