/*
 * Joins a user, a score, spanTime text and a question list, each of which may be null.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class SurveyResult(
        var user: User?,
        var bizScore: Score?,
        var spanTime: String?,
        var questions: List<QuestionItem>?
) : BaseItem()
