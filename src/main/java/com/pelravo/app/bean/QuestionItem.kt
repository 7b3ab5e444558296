/*
 * Pairs a Question with its Option list, plus selectedOption, answer and a Long timestamp, all
 * nullable.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class QuestionItem(
    var question: Question?,
    var options: List<Option>?,
    var selectedOption: String?,
    var answer: String?,
    var timestamp: Long?,
) : BaseItem()
