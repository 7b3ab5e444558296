/*
 * Pairs a non-null list of Answer items with a target id and a Long start time.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class SurveyAnswerResult(
        var bizAnswers: List<Answer>,
        var vcExamTargetId: String,
        var dtStartTime: Long
) : BaseItem()
