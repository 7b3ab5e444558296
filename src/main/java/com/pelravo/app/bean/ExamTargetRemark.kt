/*
 * Remark text linked to an exam target through vcExamTargetId.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class ExamTargetRemark( var id: String? ,var vcExamTargetId: String?, var createBy:User?,var remarks:String?) : BaseItem()
