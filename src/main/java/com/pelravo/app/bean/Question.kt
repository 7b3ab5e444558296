/*
 * Data holder whose six fields are all mutable nullable Strings, including id and vcExamId.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Question(
    var id: String?,
    var vcTopic: String?,
    var vcType: String?,
    var vcTitleNum: String?,
    var vcAnswerType: String?,
    var vcExamId: String?,
) : BaseItem()
