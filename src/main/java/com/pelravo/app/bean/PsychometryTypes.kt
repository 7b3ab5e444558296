/*
 * Nullable data holder pairing a list of ExamType with pages and total counts.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class PsychometryTypes(
    var list: List<ExamType>?,
    var pages: Int?,
    var total: Int?
) : BaseItem()
