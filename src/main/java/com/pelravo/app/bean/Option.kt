/*
 * Holds one question option: code, score, text, owning question id and conditional-jump question
 * and option.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Option(
    var id: String?,
    var vcCode: String?,//CODE
    var flValue: String?,//分值
    var vcDiscribe: String?,//选项内容
    var vcQuestionId: String?,//问题id
    var blRequired: String?,//条件跳转的题目id
    var vcNotice: String? //条件跳转的选项
) : BaseItem()
