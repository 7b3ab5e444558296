/*
 * Answer record tying a user id to a question id; all fields are nullable.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Answer(
    var vcBindId: String?,
    var vcUserId: String?,
    var vcQuestionId: String?,
    var vcDiscribe: String?
) : BaseItem()
