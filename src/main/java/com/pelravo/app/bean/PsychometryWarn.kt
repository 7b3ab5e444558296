/*
 * Nullable data holder with a User, an Exam, ids and createDate, where vcExamTypeName and
 * examTargetId are read-only.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class PsychometryWarn(
    var user: User?,
    var bizExam: Exam?,
    val vcExamTypeName: String?,
    val examTargetId: String?,
    var vcBindId: String?,
    var vcUserId: String?,
    var vcExamId: String?,
    var createDate: String?
) : BaseItem()
