/*
 * Nullable data holder in which examName and examTargetId are read-only and the other three fields
 * are mutable.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class PsychometryReport(
    val examName: String?,
    val examTargetId: String?,
    var vcBindId: String?,
    var vcUserId: String?,
    var vcExamId: String?
) : BaseItem()
