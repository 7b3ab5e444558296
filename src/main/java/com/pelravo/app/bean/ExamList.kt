/*
 * Holds a list of ExamTarget entries with page and total counts.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class ExamList(
        var list: MutableList<ExamTarget>?,
        var pages: Int?,
        var total: Int?
) : BaseItem()
