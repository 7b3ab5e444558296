/*
 * Exam type record of three nullable strings: id, vcExamType and vcName.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class ExamType(var id: String?,var vcExamType:String?,var vcName:String?) : BaseItem()
