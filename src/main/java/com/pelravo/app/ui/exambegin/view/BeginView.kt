/*
 * Screen callbacks that deliver the question list to answer and signal a successful submit.
 */
package com.pelravo.app.ui.exambegin.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.QuestionItem

interface BeginView : MvpViewCommon {

    fun beginAnswer(questionList:List<com.pelravo.app.bean.QuestionItem>)

    fun submitSuccess()
}
