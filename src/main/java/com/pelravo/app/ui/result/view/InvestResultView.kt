/*
 * The view side of an appendable exam target list, with a loading-finished signal.
 */
package com.pelravo.app.ui.result.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.ExamTarget

interface InvestResultView : MvpViewCommon {
    fun showInvestList(list: List<ExamTarget>?, refresh: Boolean)
    fun loadingFinish()
}
