/*
 * Callbacks that hand a view the questions to answer and report successful submission.
 */
package com.pelravo.app.ui.survey.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.QuestionItem

interface RadioBeginView: MvpViewCommon {
    fun beginAnswer(questionList: List<QuestionItem>)
    fun submitSuccess()
}
