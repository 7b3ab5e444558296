/*
 * Holds a score record; flScore is kept as text, and only bizExam, an Exam, cannot be null.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Score(
        var id: String?,
        var flScore: String?,
        var vcExamTargetId: String?,
        var vcContent: String?,
        var dtStartTime: String?,
        var bizExam: Exam,
        var createDate: String?
) : BaseItem()
