/*
 * Data holder for an exam target record, nesting Exam, ExamType, Office and User objects; blFinish
 * is its only non-nullable field and defaults to 0.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class ExamTarget(var id: String? ,var vcBindId: String?,var vcUserId:String?,var vcExamId:String?,
                      var answerUser:User?,var blFinish:Int = 0,var bizExam: Exam?, var bizExamType:ExamType?,
                      var company: Office?, var office: Office?,var createBy: User?, var createDate:String?,
                      var finishDate: String?) : BaseItem()
