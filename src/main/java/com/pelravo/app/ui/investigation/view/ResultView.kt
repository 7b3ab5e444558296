/*
 * Receives the survey result detail, which may be null, from ResultPresenter.
 */
package com.pelravo.app.ui.investigation.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.SurveyResult

interface ResultView : MvpViewCommon {

    fun showResultDetail(result: SurveyResult?)

}
