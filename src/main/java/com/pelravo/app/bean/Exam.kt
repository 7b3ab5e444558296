/*
 * Holds one questionnaire's fields as nullable values, with its settings nested as an ExamExtra
 * and its type as an ExamType.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

/**
 * Every field is a nullable var, so callers must handle any of them being null.
 */
data class Exam(
        var id: String?,
        var vcName: String?,// 问卷名称
        var intNum: String?,//问卷题目数量
        var vcExamTypeId: String?,
        var vcCode: String?,
        var vcNote: String?, // 问卷描述
        var vcGuide: String?, // 问卷指导语
        var vcNotice: String?,// 注意事项
        var vcEndNote: String?,// 结束语
        var intOrder: String?,
        var vcAnswerType: String?,
        var bizExamExtra: ExamExtra?, //问卷设置
        var bizExamType: ExamType? // 问卷类型
) : BaseItem()
