/*
 * Callback that hands a view one survey result, which may be null.
 */
package com.pelravo.app.ui.survey.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.SurveyResult

interface ResultView : MvpViewCommon {
    fun showResultDetail(result: SurveyResult?)
}
